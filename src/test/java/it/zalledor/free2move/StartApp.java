/*
 * Runs the app through AppChain to Home as a first start would, capturing every screen on the way:
 * show() idles the main looper, draws the view into a bitmap, writes it as a numbered PNG and
 * prints the visible texts. The shot counter numbers the files across the run. When the button
 * system property is set, find() looks for a view showing that exact text, the test clicks it with
 * a location fix at the city centre, and it captures the activity or dialog that opens.
 */
package it.zalledor.free2move;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the app as Android starts it, under Robolectric, with the stand-in data server. It walks
 * the app's own chain on a first run, saves a PNG of each screen under target/start/ and prints the texts shown.
 * -Dbutton=TEXT then clicks the Home button showing that text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	int shot;

	@Test
	public void start() throws Exception {
		try (AppChain chain = new AppChain()) {
			// show is passed as a callback, so each screen on the way to Home is captured as it is
			// reached.
			Activity screen = chain.home(0, this::show);
			show(screen.getWindow().getDecorView(), screen);
			String button = System.getProperty("button");
			if (button != null && !button.isEmpty()) {
				// find returns the text view if it is clickable, otherwise its parent, so a label
				// inside a button cell clicks the cell.
				View target = find(screen.getWindow().getDecorView(), button);
				if (target == null)
					throw new IllegalArgumentException("no button showing " + button);
				// the device: location allowed, a fix at the city's centre
				com.google.android.gms.maps.model.LatLng centre = app.map.AppState.getInstance(screen).getCurrentCity().location;
				it.zalledor.free2move.park.ParkHomeTest.locate(chain, centre.latitude, centre.longitude);
				target.performClick();
				Activity next = chain.next(5000);
				// The condition is never true, so this always waits the full 4000 and gives
				// loading time before the capture.
				chain.waitFor(() -> false, 4000);
				Dialog dialog = ShadowDialog.getLatestDialog();
				// A new activity is captured first; only if none started is a showing dialog
				// captured, named after Home.
				if (next != null)
					show(next.getWindow().getDecorView(), next);
				else if (dialog != null && dialog.isShowing())
					show(dialog.getWindow().getDecorView(), screen);
			}
		}
	}

	void show(View root, Activity owner) throws Exception {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// Width and height are at least 1, so a view not yet laid out still yields a valid bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// ++shot numbers the files 1, 2, 3 in the order screens were reached, e.g. 2-Home.png for
		// the second.
		File out = new File("target/start/" + (++shot) + "-" + owner.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("== " + owner.getClass().getSimpleName() + " (" + out + ")" + texts);
	}

	static void texts(View view, StringBuilder out) {
		// Views that are not visible are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	static View find(View view, String text) {
		// contentEquals needs the whole text to match; the search is depth first and the first
		// match wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
