/*
 * Lists news articles for the current city, grouped by source, and shows a picked article either
 * in a side pane (two-pane layouts) or by starting ArticleActivity. On a fresh start it clears
 * MapDataCache and runs a NewsHomeLoadTask; on recreation it rebuilds the action bar from the
 * sources already cached. With more than one source, tabs (two-pane) or a drop-down list
 * (single-pane) choose the source; switching to a new source resets the cached articles, and
 * updateView rebuilds the fragments. Selection state lives in MapDataCache's sources.current and
 * news.current, which this activity sets from list results, page changes and source picks.
 */
package it.zalledor.free2move.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.data.remote.SourcesLoadTask;
import app.database.PreferredServiceAdapter;
import app.news.list.NewsDetailFragment;
import app.news.list.NewsHomeLoadTask;
import app.news.list.NewsListFragment;

import it.zalledor.free2move.business.news.News;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

public class NewsHome extends BaseMapActivity implements PoiListener<News>,
		ResultListener<News>, NewsDetailFragment.OnPageChangedListener, ActionBar.OnNavigationListener,
		ActionBar.TabListener {

	public NewsListFragment listFragment;

	public NewsDetailFragment detailFragment;

	public SourcesLoadTask newsTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		
		// Only a fresh start clears the shared cache and starts loading. After recreation the
		// cached sources and articles are reused and no new task is run.
		if (savedInstanceState == null) {
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter pref = new PreferredServiceAdapter(this);
			pref.recordUsage(7);
			// The task gets the city's location, the URL of its "NewsSources" service, a flag from
			// a boolean resource choosing POST, and the value that MapHelper.hashWithTimeBucket
			// returns for a string resource.
			newsTask = new NewsHomeLoadTask(
					NewsHome.this,
					AppState.getInstance(NewsHome.this).getCurrentCity().location,
					AppState.getInstance(NewsHome.this)
							.getCurrentCity().getService("NewsSources").url, 
								getResources().getBoolean(R.bool.parameters__use_post_method),
								MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			newsTask.execute();
		} else {
			setupActionBar();
		}
	}

	public void setupActionBar() {
		// With one source or none, no navigation is shown and the fragments are built directly
		// through updateView.
		if (MapDataCache.getInstance().sources.result.first.intValue() > 1) {
			if (hasTwoPanes == true) {
				getSupportActionBar().setNavigationMode(
						ActionBar.NAVIGATION_MODE_TABS);
				int pos;
				for (pos = 0; pos < MapDataCache.getInstance().sources.result.first.intValue(); pos++) {
					ActionBar.Tab tab = getSupportActionBar().newTab();
					tab.setText(MapDataCache.getInstance().sources.result.second
							.get(pos).getName());
					tab.setTabListener(this);
					// The false argument adds each tab without selecting it. The selected item is
					// set once, below, from sources.current.
					getSupportActionBar().addTab(tab, false);
				}
			} else {

				// The spinner items use the action bar's themed context, which gives them its
				// styling rather than the activity's.
				Context c = getSupportActionBar().getThemedContext();
				ArrayList<String> items = new ArrayList<String>();
				for (int pos = 0; pos < MapDataCache.getInstance().sources.result.first.intValue(); pos++) {
					items.add(MapDataCache.getInstance().sources.result.second.get(pos).getName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
						com.actionbarsherlock.R.layout.sherlock_spinner_item,
						items);
				adapter.setDropDownViewResource(com.actionbarsherlock.R.layout.sherlock_spinner_dropdown_item);
				getSupportActionBar().setNavigationMode(
						ActionBar.NAVIGATION_MODE_LIST);
				getSupportActionBar().setListNavigationCallbacks(adapter, this);
			}

			// Restores the chosen source as the selected tab or list item. When sources.current is
			// null, nothing is selected here.
			if (!(MapDataCache.getInstance().sources.current == null)) {
				int position = MapDataCache.getInstance().sources.result.second.indexOf(MapDataCache.getInstance().sources.current);
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		} else {
			updateView();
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

	/**
	 * Dismisses only a dialog that exists and is showing. Calling it with no dialog, or with one
	 * already dismissed, does nothing.
	 */
	public static void dismissProgress(NewsHome home) {
		if (home.progressDialog != null && home.progressDialog.isShowing()) {
			home.progressDialog.dismiss();
		}
	}

	/**
	 * The sources could not be loaded: any progress is dismissed and the no-network dialog shown.
	 */
	public static void handleNullResult(NewsHome home) {
		dismissProgress(home);
		home.showNoNetworkDialog();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// sources.current must be non-null here. Picking a different source clears the cached
		// articles, while re-picking the same one keeps them. Fragments are rebuilt in both cases.
		if (!(MapDataCache.getInstance().sources.current.equals(
				MapDataCache.getInstance().sources.result.second.get(itemPosition)))) {
			MapDataCache.getInstance().sources.current =
					MapDataCache.getInstance().sources.result.second.get(itemPosition);
			MapDataCache.getInstance().news.reset();
		}
		updateView();
		return true;
	}
	
	@Override
	public void updateView() {
		// Each call puts a new NewsListFragment in the main container and empties the details
		// pane. After a source change, no article from the previous source stays on screen until a
		// new one is picked.
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
			androidx.fragment.app.FragmentTransaction listTransaction = getSupportFragmentManager().beginTransaction();
			listTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
			listTransaction.commit();
		}

		listFragment = new NewsListFragment();

		// Only the two-pane list reports results back to fill the details pane. selectionListener
		// is set in both modes.
		if (hasTwoPanes == true) { listFragment.callback = this; }

		listFragment.selectionListener = this;

		androidx.fragment.app.FragmentTransaction listTransaction = getSupportFragmentManager().beginTransaction();
		listTransaction.replace(R.id.main_layout__main, listFragment);
		listTransaction.commit();

		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
			androidx.fragment.app.FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
			detailTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
			detailTransaction.commit();
		}
	}
	
	@Override
	public void onResult(int position, ArrayList<News> list,
			int totalElements) {
		// The position is 0-based in list, so position 0 with 25 total stores list.get(0) as
		// news.current and shows "1/25". news.current is set before the new detail fragment is
		// committed.
		MapDataCache.getInstance().news.current = list.get(position);
		updateSubtitle(position + 1, totalElements);
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
			androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.remove(getSupportFragmentManager().findFragmentById(
					R.id.main_layout__details));
			t.commit();
		}
		detailFragment = new NewsDetailFragment();
		detailFragment.pageListener = this;
		androidx.fragment.app.FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
		detailTransaction.replace(R.id.main_layout__details, detailFragment);
		detailTransaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addBaseItems(menu);
		addActionItems(menu);
		// The help item is added only when the boolean resource enables it.
		if (getResources().getBoolean(R.bool.parameters__show_help)) {
			addHelpItem(menu);
		}
		return true;
	}

	@Override
	public void onPoiSelected(News article) {
		// On two-pane layouts the subtitle comes from the article's index in the cached result,
		// and the detail fragment is replaced. On single-pane layouts the intent carries no
		// extras, because ArticleActivity reads its article and counts from MapDataCache.news.
		if (hasTwoPanes == true) {
			updateSubtitle(MapDataCache.getInstance().news.result.second
					.indexOf(article) + 1, MapDataCache.getInstance().news.result.first.intValue());
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
				androidx.fragment.app.FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
				detailTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				detailTransaction.commit();
			}
			detailFragment = new NewsDetailFragment();
			detailFragment.pageListener = this;
			androidx.fragment.app.FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
			detailTransaction.replace(R.id.main_layout__details, detailFragment);
			detailTransaction.commit();
		} else {
			Intent intentDetail = new Intent(this, ArticleActivity.class);
			startActivity(intentDetail);
		}
	}

	@Override
	public void onPageChanged(int position, int totalElements) {
		updateSubtitle(position + 1, totalElements);
		// Keeps news.current in step with the paged article before the list is asked to highlight
		// it.
		MapDataCache.getInstance().news.current = MapDataCache.getInstance().news.result
				.second.get(position);
		listFragment.highlightSelected();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, androidx.fragment.app.FragmentTransaction ft) {}

	@Override
	public void onTabSelected(ActionBar.Tab tab, androidx.fragment.app.FragmentTransaction ft) {
		
		// This follows the same rule as onNavigationItemSelected: a different source clears the
		// cached articles, the same source keeps them, and the fragments are rebuilt either way.
		if (!(MapDataCache.getInstance().sources.current.equals(MapDataCache.getInstance().sources.result.second.get(tab.getPosition())))) {
			MapDataCache.getInstance().sources.current = MapDataCache.getInstance().sources.result.second.get(tab.getPosition());
			MapDataCache.getInstance().news.reset();
		}

		updateView();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, androidx.fragment.app.FragmentTransaction ft) {}

	@Override
	public void onDestroy() {

		// Both abort() and cancel(true) are called on the running load before the activity goes
		// away.
		if (newsTask != null) {
			newsTask.abort();
			newsTask.cancel(true);
		}
		
		super.onDestroy();
	}
}
