/*
 * Opens the traffic camera and message sign screens by tag and checks their lists. The lists are
 * grouped under distance headers and ordered from the nearest. The test then opens the first row's
 * details. firstRowDetails waits for the list, checks all its texts in order, clicks the first row
 * and returns the dialog that appears; CamVmsMapTest reuses it.
 */
package it.zalledor.free2move.cam;

import static it.zalledor.free2move.park.ParkHomeTest.open;
import static it.zalledor.free2move.park.ParkHomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import it.zalledor.free2move.AppChain;
import it.zalledor.temporealeataf.R;

/** Traffic cameras and message signs from Home: the list by distance and the details dialog of the nearest. */
@RunWith(RobolectricTestRunner.class)
public class CamVmsTest {
	/**
	 * Returns only a dialog that is newer than the one present before the click, so an old dialog
	 * is never mistaken for the details.
	 */
	static Dialog firstRowDetails(AppChain chain, Activity home, String rows) {
		// A holder array lets the waiting lambda keep the list it found.
		ListView[] list = new ListView[1];
		assertTrue(chain.waitFor(() -> (list[0] = home.findViewById(R.id.amazing_list_view__list)) != null
				&& list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1, 8000));
		// Checks every row text in order, headers and distances included, before anything is
		// clicked.
		assertEquals(rows, texts(list[0]));
		Dialog before = ShadowDialog.getLatestDialog();
		list[0].performItemClick(list[0].getChildAt(0), 0, 0);
		assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != before, 3000));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void camListAndTheCameraImageOfTheNearest() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = open(chain, "CAM_TAG");
			Dialog details = firstRowDetails(chain, home, "[0 m - 1000 m][Viale Strozzi][452 m][1000 m - 2000 m]"
					+ "[Lungarno Torrigiani][1.4 km][Piazza Beccaria][1.9 km]");
			ImageView image = details.findViewById(R.id.cam_details__cam_imgview);
			// The cam picture loads after the dialog opens, so the test waits for a drawable and
			// for the view to become visible.
			assertTrue(chain.waitFor(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE, 5000));
			assertEquals("[Viale Strozzi]", texts(details.getWindow().getDecorView()));
		}
	}

	@Test
	public void vmsListAndTheMessageOfTheNearestSign() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = open(chain, "VMS_TAG");
			Dialog details = firstRowDetails(chain, home, "[0 m - 1000 m][Viale Lavagnini][915 m][2000 m - 5000 m]"
					+ "[Via Senese][3.2 km][Viale Europa][4.5 km]");
			// The sign's message arrives after the dialog shows, so the test waits until the name
			// and message both appear.
			assertTrue(chain.waitFor(() -> texts(details.getWindow().getDecorView())
					.equals("[Viale Lavagnini][Lavori in corso: rallentamenti verso Piazza della Liberta]"), 3000));
		}
	}
}
