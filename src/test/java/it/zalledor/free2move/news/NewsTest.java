/*
 * Tests the news screens from Home in Firenze with two sources: picking a source, the order of its
 * article list, the paged article view, links in an article and the tablet layout. The helpers
 * form a chain: open starts the screen and waits for the list, article taps a row to start
 * ArticleActivity, and page polls a ViewPager until the page for an entry in MapDataCache's news
 * result is visible. started polls the started-intent queue for a given action, and body reads the
 * HTML last loaded into a page's WebView.
 */
package it.zalledor.free2move.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.news.list.NewsDetailFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** News from Home (Firenze, two sources): the source drop-down, the article list, the article pages and their links. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Test
	public void sourcesInTheDropDownEachListItsArticlesNewestFirst() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = open(chain);
			// Two sources give two drop-down items, and the first is selected at start.
			assertEquals(2, home.getSupportActionBar().getNavigationItemCount());
			assertEquals(0, home.getSupportActionBar().getSelectedNavigationIndex());
			assertEquals(Arrays.asList("Biglietto integrato bus e tram", "Linea 6 deviata per lavori in Via Masaccio",
					"Nuovo orario invernale delle linee urbane"), titles(home));

			home.getSupportActionBar().setSelectedNavigationItem(1);
			// Selecting item 1 reloads the list; the wait ends when a title of the second source
			// appears.
			chain.waitFor(() -> titles(home).contains("ZTL: varchi attivi anche il sabato"), 10000);
			assertEquals(Arrays.asList("Domenica ecologica, le strade chiuse", "ZTL: varchi attivi anche il sabato"), titles(home));
		}
	}

	@Test
	public void anArticleOpensWithItsBodyAndSwipesToTheNext() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = open(chain);
			ArticleActivity article = article(chain, home, 1);
			// The subtitle is position/total, counted from 1, so row 1 of three reads "2/3".
			assertEquals("2/3", article.getSupportActionBar().getSubtitle().toString());
			View page = page(chain, article, 1);
			List<String> shown = WeatherTest.texts(page);
			assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Linea 6 deviata per lavori in Via Masaccio", "Redazione")));
			assertTrue(body(page).contains("Fino al 20 dicembre la linea 6 passa da Via Pisana."));

			// Smooth scroll is off, so the subtitle must change to "3/3" without waiting for an
			// animation.
			pager(article).setCurrentItem(2, false);
			assertTrue(chain.waitFor(() -> "3/3".equals(String.valueOf(article.getSupportActionBar().getSubtitle())), 10000));
			assertTrue(WeatherTest.texts(page(chain, article, 2)).contains("Nuovo orario invernale delle linee urbane"));
		}
	}

	@Test
	public void aLinkInAnArticleOpensTheBrowser() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = open(chain);
			home.getSupportActionBar().setSelectedNavigationItem(1);
			chain.waitFor(() -> titles(home).contains("ZTL: varchi attivi anche il sabato"), 10000);
			ArticleActivity article = article(chain, home, 1);
			WebView body = page(chain, article, 1).findViewById(R.id.news_details_view__content);
			// The WebView's client is called directly, as if the page had asked to load that URL;
			// it must send the user off with an ACTION_VIEW intent.
			shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://www.example.org/ztl");
			assertEquals("https://www.example.org/ztl", started(chain, Intent.ACTION_VIEW).getDataString());
		}
	}

	@Test
	public void aLinkToAFileIsDownloadedAndOfferedToTheAppsThatOpenIt() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = open(chain);
			ArticleActivity article = article(chain, home, 2);
			String body = body(page(chain, article, 2));
			// The link is cut out of the body HTML: indexOf("href=\"") + 6 skips the six
			// characters of href=" and the cut ends before the first "\">".
			String link = body.substring(body.indexOf("href=\"") + 6, body.indexOf("\">"));
			// The link points to the local test server's file route for city 1.
			assertTrue(link, link.startsWith("http://127.0.0.1:") && link.endsWith("/1/NewsFile/orario.txt"));

			// with parameters__download_in_web_view a tap on the link runs this task: the server names the file
			File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// The public Downloads folder is created first, so the task has somewhere to write the
			// file.
			downloads.mkdirs();
			NewsDetailFragment pages = (NewsDetailFragment) article.getSupportFragmentManager().findFragmentById(R.id.main_layout__main);
			pages.adapter.new FileDownloadTask().execute(link);
			// The file is offered through a chooser whose EXTRA_INTENT is a VIEW intent on the
			// saved file.
			Intent view = started(chain, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(new File(downloads, "orario.txt")), view.getData());
			assertEquals("File orario.txt of the news of city 1\n", new String(Files.readAllBytes(new File(downloads, "orario.txt").toPath()), "UTF-8"));
			// The progress dialog must be gone once the download has finished.
			assertFalse(pages.progressDialog.isShowing());

			// a link to a page (no file name from the server) goes to the browser
			String page = link.replace("NewsFile/orario.txt", "NewsLink");
			pages.adapter.new FileDownloadTask().execute(page);
			assertEquals(page, started(chain, Intent.ACTION_VIEW).getDataString());
		}
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletSourcesAreTabsAndTheArticleShowsBesideTheList() throws Exception {
		try (AppChain chain = new AppChain()) {
			NewsHome home = open(chain);
			assertEquals(ActionBar.NAVIGATION_MODE_TABS, home.getSupportActionBar().getNavigationMode());
			assertEquals("Viabilita", home.getSupportActionBar().getTabAt(1).getText());
			// the first article of the list shows in the details pane
			assertTrue(WeatherTest.texts(page(chain, () -> home.detailFragment == null ? null : home.detailFragment.viewPager, 0)).contains("Biglietto integrato bus e tram"));
			assertEquals("1/3", home.getSupportActionBar().getSubtitle().toString());

			android.widget.ListView list = home.findViewById(R.id.amazing_list_view__list);
			// On a tablet a row tap moves the detail pane to that article, so the subtitle becomes
			// "3/3" and no activity starts.
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			assertTrue(chain.waitFor(() -> "3/3".equals(String.valueOf(home.getSupportActionBar().getSubtitle())), 10000));
			assertTrue(WeatherTest.texts(page(chain, () -> home.detailFragment == null ? null : home.detailFragment.viewPager, 2)).contains("Nuovo orario invernale delle linee urbane"));
			for (Intent started; (started = shadowOf(chain.app).getNextStartedActivity()) != null;)
				assertEquals(null, started.getComponent()); // no ArticleActivity

			// Selecting tab 1 loads the second source, and the detail pane then shows its first
			// article.
			home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
			chain.waitFor(() -> titles(home).contains("ZTL: varchi attivi anche il sabato"), 10000);
			assertTrue(WeatherTest.texts(page(chain, () -> home.detailFragment == null ? null : home.detailFragment.viewPager, 0)).contains("Domenica ecologica, le strade chiuse"));
		}
	}

	static NewsHome open(AppChain chain) throws Exception {
		NewsHome home = (NewsHome) WeatherTest.open(chain, "NEWS_TAG", 43.7715, 11.2540);
		// Waiting for more than one title means callers start from a list that has loaded.
		chain.waitFor(() -> titles(home).size() > 1, 10000);
		return home;
	}

	/** The article list's titles (the rows' first texts). */
	static List<String> titles(NewsHome home) {
		// Items that are not News are skipped, and a list or adapter not yet set gives an empty
		// list.
		List<String> out = new java.util.ArrayList<String>();
		android.widget.ListView list = home.findViewById(R.id.amazing_list_view__list);
		if (list != null && list.getAdapter() != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof it.zalledor.free2move.business.news.News)
					out.add(((it.zalledor.free2move.business.news.News) list.getAdapter().getItem(i)).getTitle());
		return out;
	}

	/** A tap on the list row at position: the article screen. */
	static ArticleActivity article(AppChain chain, NewsHome home, int position) {
		android.widget.ListView list = home.findViewById(R.id.amazing_list_view__list);
		// The row view is built from the adapter and clicked with its position as id; the next
		// activity started is cast to ArticleActivity.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (ArticleActivity) chain.next(5000);
	}

	static ViewPager pager(ArticleActivity article) {
		// The pager belongs to the NewsDetailFragment in the main pane of the article screen.
		return ((NewsDetailFragment) article.getSupportFragmentManager().findFragmentById(R.id.main_layout__main)).viewPager;
	}

	/** The pager's page of the article at position, once it is loaded and shown. */
	static View page(AppChain chain, ArticleActivity article, int position) {
		return page(chain, () -> pager(article), position);
	}

	static View page(AppChain chain, java.util.function.Supplier<ViewPager> pagers, int position) {
		// The one-element array carries the match out of the lambda, which may only capture
		// effectively final locals.
		View[] found = new View[1];
		chain.waitFor(() -> {
			// The supplier is read again on each poll, since the pager can be created after the
			// wait starts.
			ViewPager pager = pagers.get();
			if (pager == null)
				return false;
			// A child counts when its root is visible and its title equals the title of the News
			// at position in MapDataCache's news result; the assignment stores the child and ends
			// the wait.
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).findViewById(R.id.news_details_view__root).getVisibility() == View.VISIBLE
						&& ((android.widget.TextView) pager.getChildAt(i).findViewById(R.id.news_details_view__title)).getText()
								.toString().equals(((it.zalledor.free2move.business.news.News) app.data.MapDataCache.getInstance().news.result.second
										.get(position)).getTitle()))
					return (found[0] = pager.getChildAt(i)) != null;
			return false;
		}, 10000);
		// Stays null when no page matched before the wait ran out.
		return found[0];
	}

	/** The next intent started with this action (the TTS data check on the way passed over), null when none came. */
	static Intent started(AppChain chain, String action) {
		Intent[] started = new Intent[1];
		// Each poll takes one intent off the queue, so intents with another action are used up and
		// dropped until one with this action comes.
		chain.waitFor(() -> (started[0] = shadowOf(chain.app).getNextStartedActivity()) != null && action.equals(started[0].getAction()), 10000);
		return started[0];
	}

	static String body(View page) {
		// The HTML comes from the last loadDataWithBaseURL call recorded for the page's WebView.
		return shadowOf((WebView) page.findViewById(R.id.news_details_view__content)).getLastLoadDataWithBaseURL().data;
	}
}
