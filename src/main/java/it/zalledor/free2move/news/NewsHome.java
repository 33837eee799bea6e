package it.zalledor.free2move.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;

import app.common.core.AppState;
import app.map.BaseActivity;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.data.remote.SourcesLoadTask;
import app.database.PreferredServiceAdapter;
import app.news.list.NewsDetailFragment;
import app.news.list.NewsHomeLoadTask;
import app.news.list.NewsListFragment;

import it.zalledor.free2move.business.news.News;
import it.zalledor.free2move.business.news.Sources;
import it.zalledor.temporealeataf.R;

/**
 * News list per source. With more than one source, the user switches sources through tabs in
 * two-pane mode or a drop-down in single-pane mode.
 */
public class NewsHome extends BaseActivity implements PoiListener<News>,
		ResultListener<News>, NewsDetailFragment.OnPageChangedListener, ActionBar.OnNavigationListener,
		ActionBar.TabListener {

	public NewsListFragment listFragment;

	public NewsDetailFragment detailFragment;

	public SourcesLoadTask newsTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		
		// Only a fresh start clears the cache, records usage and starts the sources load. After
		// recreation the action bar is rebuilt from cached sources, and newsTask stays null.
		if (savedInstanceState == null) {
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter pref = new PreferredServiceAdapter(this);
			pref.recordUsage(7);
			newsTask = new NewsHomeLoadTask(
					NewsHome.this,
					AppState.getInstance(NewsHome.this).getCurrentCity().baseUrl,
					AppState.getInstance(NewsHome.this)
							.getCurrentCity().getService("NewsSources").endpoint, 
								getResources().getBoolean(R.bool.parameters__use_post_method),
								c.c.b.a.i.g.a.b_2.e(getString(R.string.parameters__authentication_password)));
			newsTask.execute();
		} else {
			setupActionBar();
		}
	}

	public void setupActionBar() {
		// items.first holds the count and items.second the list. With one source or none, no
		// source navigation is shown and the fragments are set up directly.
		if (((Integer) MapDataCache.getInstance().newsSources.items.first).intValue() > 1) {
			if (twoPane == true) {
				getSupportActionBar().setNavigationMode(
						ActionBar.NAVIGATION_MODE_TABS);
				int pos;
				for (pos = 0; pos < ((Integer) MapDataCache.getInstance().newsSources.items.first).intValue(); pos++) {
					ActionBar.Tab tab = getSupportActionBar().newTab();
					tab.setText(((Sources) ((ArrayList) MapDataCache.getInstance().newsSources.items.second)
							.get(pos)).getName());
					tab.setTabListener(this);
					// Tabs are added unselected, so adding them does not fire onTabSelected. The
					// stored selection is applied below.
					getSupportActionBar().addTab(tab, false);
				}
			} else {

				Context c = getSupportActionBar().getThemedContext();
				ArrayList<String> items = new ArrayList<String>();
				for (int pos = 0; pos < ((Integer) MapDataCache.getInstance().newsSources.items.first).intValue(); pos++) {
					items.add(((Sources) ((ArrayList) MapDataCache.getInstance().newsSources.items.second).get(pos)).getName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
						com.actionbarsherlock.R.layout.sherlock_spinner_item,
						items);
				adapter.setDropDownViewResource(com.actionbarsherlock.R.layout.sherlock_spinner_dropdown_item);
				getSupportActionBar().setNavigationMode(
						ActionBar.NAVIGATION_MODE_LIST);
				getSupportActionBar().setListNavigationCallbacks(adapter, this);
			}

			// A cached selection is restored by index. If it is missing from the list, indexOf
			// returns -1.
			if (!MapDataCache.getInstance().newsSources.hasNoSelection()) {
				int position = ((ArrayList) MapDataCache.getInstance().newsSources.items.second).indexOf(MapDataCache.getInstance().newsSources.selected);
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		} else {
			setupFragments();
		}
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.news__title));
		getSupportActionBar().setIcon(R.drawable.news);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public final void updateSubtitle(int position, int total) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setSubtitle(
					String.format("%d/%d", position, total));
		}
	}

	public static void dismissProgress(NewsHome home) {
		home.dismissProgress();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// newsSources.selected must be non-null here. Picking a different source clears the cached
		// articles, while re-picking the same one keeps them. Fragments are rebuilt in both cases.
		if (!(MapDataCache.getInstance().newsSources.selected.equals((Sources) 
				((ArrayList) MapDataCache.getInstance().newsSources.items.second).get(itemPosition)))) {
			MapDataCache.getInstance().newsSources.selected = (Sources) 
					((ArrayList) MapDataCache.getInstance().newsSources.items.second).get(itemPosition);
			MapDataCache.getInstance().newsArticles.clear();
		}
		setupFragments();
		return true;
	}
	
	@Override
	public void setupFragments() {
		if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
			b.i.a.n listTransaction = getSupportFragmentManager().a();
			listTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
			listTransaction.a();
		}

		listFragment = new NewsListFragment();

		// Only the two-pane list reports results back to fill the details pane. itemListener is
		// set in both modes.
		if (twoPane == true) { listFragment.resultListener = this; }

		listFragment.itemListener = this;

		b.i.a.n listTransaction = getSupportFragmentManager().a();
		listTransaction.a(R.id.main_layout__main, listFragment);
		listTransaction.a();

		if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
			b.i.a.n detailTransaction = getSupportFragmentManager().a();
			detailTransaction.a(getSupportFragmentManager().a(R.id.main_layout__details));
			detailTransaction.a();
		}
	}
	
	@Override
	public void onResult(int position, ArrayList<News> list,
			int totalElements) {
		// position is 0-based in the list, while the subtitle shows it 1-based.
		MapDataCache.getInstance().newsArticles.selected = list.get(position);
		updateSubtitle(position + 1, totalElements);
		if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
			b.i.a.n t = getSupportFragmentManager().a();
			t.a(getSupportFragmentManager().a(
					R.id.main_layout__details));
			t.a();
		}
		detailFragment = new NewsDetailFragment();
		detailFragment.pageListener = this;
		b.i.a.n detailTransaction = getSupportFragmentManager().a();
		detailTransaction.a(R.id.main_layout__details, detailFragment);
		detailTransaction.a();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addBaseItems(menu);
		addActionItems(menu);
		if (getResources().getBoolean(R.bool.parameters__show_help)) {
			addHelpItem(menu);
		}
		return true;
	}

	@Override
	public void onItemSelected(News article) {
		// Two-pane mode replaces the details pane. Single-pane mode opens ArticleActivity, which
		// reads the article list and selection from MapDataCache.
		if (twoPane == true) {
			updateSubtitle(((ArrayList) MapDataCache.getInstance().newsArticles.items.second)
					.indexOf(article) + 1, ((Integer) MapDataCache.getInstance().newsArticles.items.first).intValue());
			if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
				b.i.a.n detailTransaction = getSupportFragmentManager().a();
				detailTransaction.a(getSupportFragmentManager().a(R.id.main_layout__details));
				detailTransaction.a();
			}
			detailFragment = new NewsDetailFragment();
			detailFragment.pageListener = this;
			b.i.a.n detailTransaction = getSupportFragmentManager().a();
			detailTransaction.a(R.id.main_layout__details, detailFragment);
			detailTransaction.a();
		} else {
			Intent intentDetail = new Intent(this, ArticleActivity.class);
			startActivity(intentDetail);
		}
	}

	@Override
	public void onPageChanged(int position, int totalElements) {
		updateSubtitle(position + 1, totalElements);
		// position must be a valid index into the cached articles, and listFragment must exist.
		MapDataCache.getInstance().newsArticles.selected = (News) ((ArrayList) MapDataCache.getInstance().newsArticles.items
				.second).get(position);
		listFragment.updateSelection();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, b.i.a.n ft) {}

	@Override
	public void onTabSelected(ActionBar.Tab tab, b.i.a.n ft) {
		
		if (!(MapDataCache.getInstance().newsSources.selected.equals(((ArrayList) MapDataCache.getInstance().newsSources.items.second).get(tab.getPosition())))) {
			MapDataCache.getInstance().newsSources.selected = (Sources) ((ArrayList) MapDataCache.getInstance().newsSources.items.second).get(tab.getPosition());
			MapDataCache.getInstance().newsArticles.clear();
		}

		setupFragments();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, b.i.a.n ft) {}

	@Override
	public void onDestroy() {

		// The running sources load is both aborted and cancelled before teardown.
		if (newsTask != null) {
			newsTask.abort();
			newsTask.cancel(true);
		}
		
		super.onDestroy();
	}
}
