/*
 * Checks the edge cases of the news screens: a city with one source, a source with no articles, an
 * article gone from the server and a server that can't be reached. Each test changes the test
 * server's news answers or stops the server before the screen asks for data, then reads the list,
 * the action bar or the latest dialog. The helpers of NewsTest open the screen, list the titles
 * and wait for article pages.
 */
package it.zalledor.free2move.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** The rules and error paths under the news screens: one source, an empty source, a missing article, no server. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
	@Test
	public void withOneSourceTheListShowsWithoutSourceNavigation() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Home is started with argument 1 and its news button is found by tag; the news list
			// screen is the next activity.
			chain.home(1).getWindow().getDecorView().findViewWithTag("NEWS_TAG").performClick();
			NewsHome home = (NewsHome) chain.next(5000);
			assertTrue(chain.waitFor(() -> NewsTest.titles(home).size() > 1, 10000));
			assertEquals(Arrays.asList("Parcheggio Serraglio, orari estesi", "Nuova fermata in Via Roma"), NewsTest.titles(home));
			// With one source the action bar keeps the standard mode, so there are no tabs and no
			// drop-down.
			assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, home.getSupportActionBar().getNavigationMode());
			assertEquals(home.getString(R.string.news__title), home.getSupportActionBar().getSubtitle());
		}
	}

	@Test
	public void aSourceWithoutArticlesSaysSo() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = NewsTest.open(chain);
			// The served answer for "1" is changed in place before the second source is picked, so
			// that pick loads the changed list.
			JSONArray all = chain.server.answers.files.get("news").getJSONArray("1");
			// Walking backwards keeps the indexes still to be visited valid as entries are
			// removed; every article whose "_src" is "2" goes.
			for (int i = all.length() - 1; i >= 0; i--)
				if (all.getJSONObject(i).getString("_src").equals("2"))
					all.remove(i);
			home.getSupportActionBar().setSelectedNavigationItem(1);
			// Success means the "no items found" view is shown while the list has no titles.
			assertTrue(chain.waitFor(() -> home.findViewById(R.id.no_items_found).isShown(), 10000));
			assertEquals(0, NewsTest.titles(home).size());
			assertEquals(home.getString(R.string.global__no_items_found), ((TextView) home.findViewById(R.id.no_items_found)).getText().toString());
		}
	}

	@Test
	public void anArticleWithoutAuthorShowsTheRestAndOneGoneFromTheServerGivesTheNetworkDialog() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = NewsTest.open(chain);
			home.getSupportActionBar().setSelectedNavigationItem(1);
			chain.waitFor(() -> NewsTest.titles(home).contains("ZTL: varchi attivi anche il sabato"), 10000);
			// N104 has an empty author; N103, beside it, is taken off the server before its page loads
			chain.server.answers.files.get("news").getJSONArray("1").remove(2);
			// Article row 0 of this source opens; its page must still show the title and body, and
			// an empty author text counts as shown.
			ArticleActivity article = NewsTest.article(chain, home, 0);
			View page = NewsTest.page(chain, article, 0);
			List<String> shown = WeatherTest.texts(page);
			assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Domenica ecologica, le strade chiuse", "")));
			assertTrue(NewsTest.body(page).contains("Domenica le strade del centro sono chiuse al traffico."));

			// The article that was removed makes the page load fail, which must end in a dialog
			// with the no-network message.
			assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull(dialog.findViewById(android.R.id.message));
			assertEquals(home.getString(R.string.global__no_network_connection),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// Only the page that loaded is in the pager.
			assertEquals(1, NewsTest.pager(article).getChildCount());
		}
	}

	@Test
	public void sourcesThatDoNotLoadGiveTheNetworkDialog() throws Exception {
		try (AppChain chain = new AppChain()) {
			android.app.Activity start = chain.home(0);
			// The server is stopped before news is opened, so every source request fails.
			chain.server.stop();
			android.widget.GridView grid = start.findViewById(R.id.home__buttons_container);
			// The NEWS_TAG button is found by scanning the home grid's adapter views, and the
			// click goes to a freshly built view of that cell.
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if ("NEWS_TAG".equals(grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_view_button__button).getTag()))
					grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_view_button__button).performClick();
			NewsHome home = (NewsHome) chain.next(5000);
			assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
			assertEquals(home.getString(R.string.global__no_network_connection),
					((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
			// The failed load leaves the list with no titles.
			assertEquals(0, NewsTest.titles(home).size());
		}
	}
}
