/*
 * Entry screen for stop points, combining a stop list with a stop map. A fresh start clears
 * MapDataCache, records a usage entry and refreshes; a restore only rebuilds the fragments.
 * updateView shows both fragments side by side on two-pane layouts and, on one pane, the fragment
 * for viewMode, 1 for the map and 2 for the list. The chosen stop is shared through
 * MapDataCache.stopPoints.current, set by onStopPointChosen and selectStopPoint, and the search
 * field feeds suggestions through SearchResultsAdapter and its watcher and click listener.
 */
package it.zalledor.free2move.stoppoint;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.transit.query.StopPointAreaQuery;
import app.database.PreferredServiceAdapter;
import app.route.stops.FeedbackActivity;
import app.route.stops.MapStopsFragment;
import app.route.stops.StopPointItemClickListener;
import app.route.stops.StopPointListFragment;
import app.route.stops.StopPointSearchWatcher;

import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

/**
 * Main activity for the stop points, with a list view and a map view
 */
public class StopPointHome extends FeedbackActivity implements
		PoiListener<StopPoint>, ValueListener {

	/** main list */
	public StopPointListFragment mainFragment;
	/** detail */
	public MapStopsFragment detailFragment;
	/** search suggestions list */
	public SearchResultsAdapter searchAdapter = null;
	/** search suggestions trigger */
	public GeocodingTask geocodingTask = null;
	/** loading stop points task */
	public StopPointAreaQuery stopSearchTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);

		setupActionBar();

		// Only a fresh start clears the cache; a restore keeps the cached data and only rebuilds
		// the fragments.
		if (savedInstanceState == null) {
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter adapter = new PreferredServiceAdapter(
					this);
			adapter.recordUsage(0);

			refresh();
		} else {
			updateView();
		}
	}

	/**
	 * Sets up the search field with the stop point suggestions
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The suggestions adapter is created once and reused each time the menu is rebuilt.
		super.addSearchItem(menu);
		if (searchTextView != null) {
			if (searchAdapter == null) {
				searchAdapter = new SearchResultsAdapter(this,
						R.layout.ab_autocomplete_item_plus);
			}
			searchTextView
					.setAdapter(searchAdapter);

			searchTextView.setHint(R.string.stop_point__hint_search);
			searchTextView
					.addTextChangedListener(new StopPointSearchWatcher(this));
			searchTextView.setOnItemClickListener(new StopPointItemClickListener(
					this));
		}
		return super.onCreateOptionsMenu(menu);
	}

	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.stop_point__title));
		getSupportActionBar().setIcon(R.drawable.stop_point);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Static helpers that let other classes change the mode, report a search error or rebuild the
	 * fragments; setViewMode returns the value it set.
	 */
	public static int setViewMode(StopPointHome home, int viewMode) {
		home.viewMode = viewMode;
		return viewMode;
	}

	public static void showSearchError(StopPointHome home) {
		home.showNoNetworkDialog();
	}

	public static void updateContent(StopPointHome home) {
		home.updateView();
	}

	@Override
	public void onValue(Object result) {
		onStopPointChosen((StopPoint) result);
	}

	@Override
	public void onDestroy() {
		// Running searches are cancelled so they do not deliver results after the screen is gone.
		if (geocodingTask != null) {
			geocodingTask.cancel(true);
		}
		if (stopSearchTask != null) {
			stopSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Initialize the main fragment for the selected view type
	 */
	@Override
	public void updateView() {
		if (hasTwoPanes) {

			// show both main and detail fragments
			if (this.getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = this
						.getSupportFragmentManager().beginTransaction();
				transaction.remove(this
						.getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			mainFragment = new StopPointListFragment();
			FragmentTransaction transaction = this
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_layout__main, mainFragment);
			transaction.commit();

			if (this.getSupportFragmentManager().findFragmentById(
					R.id.main_layout__details) != null) {
				FragmentTransaction transaction2 = this
						.getSupportFragmentManager().beginTransaction();
				transaction2.remove(this
						.getSupportFragmentManager().findFragmentById(
								R.id.main_layout__details));
				transaction2.commit();
			}

			detailFragment = new MapStopsFragment();
			detailFragment.listener = this;
			FragmentTransaction transaction2 = this
					.getSupportFragmentManager().beginTransaction();
			transaction2.replace(R.id.main_layout__details, detailFragment);
			transaction2.commit();

			mainFragment.paneListener = this;
		} else {
			if (this.getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = this
						.getSupportFragmentManager().beginTransaction();
				transaction.remove(this
						.getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
			// show a single fragment by user selection
			switch (viewMode) {
			case 1:
				detailFragment = new MapStopsFragment();
				FragmentTransaction transaction;
				transaction = this
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__main, detailFragment);
				transaction.commit();
				break;
			case 2:
				mainFragment = new StopPointListFragment();
				transaction = this
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__main, mainFragment);
				transaction.commit();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Items 2 and 3 switch between map and list with a back stack entry and rebuild the menu;
		// 6 refreshes and 9 starts voice search.
		case 2:
			viewMode = 1;
			if (this.getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = this
						.getSupportFragmentManager().beginTransaction();
				transaction.remove(this
						.getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
			detailFragment = new MapStopsFragment();
			FragmentTransaction transaction2 = this
					.getSupportFragmentManager().beginTransaction();
			transaction2.replace(R.id.main_layout__main, detailFragment);
			transaction2.addToBackStack(null);
			transaction2.commit();
			getSherlock().dispatchInvalidateOptionsMenu();
			break;
		case 3:
			viewMode = 2;
			if (this.getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = this
						.getSupportFragmentManager().beginTransaction();
				transaction.remove(this
						.getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
			mainFragment = new StopPointListFragment();
			FragmentTransaction transaction3 = this
					.getSupportFragmentManager().beginTransaction();
			transaction3.replace(R.id.main_layout__main, mainFragment);
			transaction3.addToBackStack(null);
			transaction3.commit();
			getSherlock().dispatchInvalidateOptionsMenu();
			break;
		case 6:
			refresh();
			return super.onOptionsItemSelected(item);
		case 9:
			MapHelper.startVoiceRecognition(this);
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}

		// Reached only after a mode switch, which clears the selected stop.
		MapDataCache.getInstance().stopPoints.current = null;
		return super.onOptionsItemSelected(item);
	}

	public void onStopPointChosen(StopPoint stop) {
		// Records the choice in the shared cache, then has the list highlight it.
		MapDataCache.getInstance().stopPoints.current = stop;

		mainFragment.highlightSelectedStop();
	}

	public void selectStopPoint(final StopPoint stop) {
		// Records the choice in the shared cache, then has the map focus on it.
		MapDataCache.getInstance().stopPoints.current = stop;
		detailFragment.focusStop(stop);
	}

	/** A stop tapped in the two-pane list is focused on the map. */
	@Override
	public void onPoiSelected(StopPoint stop) { selectStopPoint(stop); }
}
