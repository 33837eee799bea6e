package it.zalledor.free2move.stoppoint;

import android.os.Bundle;

import b.i.a.n;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.transit.core.AppState;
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

import app.gms.parcel.b_2;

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
	public SearchResultsAdapter suggestionAdapter = null;
	/** search suggestions trigger */
	public GeocodingTask pendingTask = null;
	/** loading stop points task */
	public StopPointAreaQuery loadingTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);

		setupActionBar();

		// A fresh start clears all cached map data, records usage and refreshes; a restore only
		// rebuilds the fragments.
		if (savedInstanceState == null) {
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter adapter = new PreferredServiceAdapter(
					this);
			adapter.recordUsage(0);

			refresh();
		} else {
			setupContent();
		}
	}

	/**
	 * Sets up the search field with the stop point suggestions
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.addSearchItem(menu);
		if (searchView != null) {
			if (suggestionAdapter == null) {
				suggestionAdapter = new SearchResultsAdapter(this,
						R.layout.ab_autocomplete_item_plus);
			}
			searchView
					.setAdapter(suggestionAdapter);

			searchView.setHint(R.string.stop_point__hint_search);
			searchView
					.addTextChangedListener(new StopPointSearchWatcher(this));
			searchView.setOnItemClickListener(new StopPointItemClickListener(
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
	 * Sets the mode without rebuilding fragments and returns the value given.
	 */
	public static int setViewMode(StopPointHome home, int viewMode) {
		home.viewMode = viewMode;
		return viewMode;
	}

	public static void updateContent(StopPointHome home) {
		home.updateContent();
	}

	@Override
	public void onValue(Object result) {
		onStopPointChosen((StopPoint) result);
	}

	/**
	 * Cancels any outstanding geocoding or loading task before teardown.
	 */
	@Override
	public void onDestroy() {
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
		if (loadingTask != null) {
			loadingTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Initialize the main fragment for the selected view type
	 */
	@Override
	public void setupContent() {
		// With two panes, the list goes in the main container and the map in the details
		// container, each replacing what was there. They are linked through listener and
		// paneListener so a choice in one reaches the other.
		if (twoPanes) {

			// show both main and detail fragments
			if (this.getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				n transaction = this
						.getSupportFragmentManager().a();
				transaction.a(this
						.getSupportFragmentManager().a(R.id.main_layout__main));
				transaction.a();
			}

			mainFragment = new StopPointListFragment();
			n transaction = this
					.getSupportFragmentManager().a();
			transaction.a(R.id.main_layout__main, mainFragment);
			transaction.a();

			if (this.getSupportFragmentManager().a(
					R.id.main_layout__details) != null) {
				n transaction2 = this
						.getSupportFragmentManager().a();
				transaction2.a(this
						.getSupportFragmentManager().a(
								R.id.main_layout__details));
				transaction2.a();
			}

			detailFragment = new MapStopsFragment();
			detailFragment.listener = this;
			n transaction2 = this
					.getSupportFragmentManager().a();
			transaction2.a(R.id.main_layout__details, detailFragment);
			transaction2.a();

			mainFragment.paneListener = this;
		} else {
			// With one pane, only the fragment for viewMode is created, so the other fragment
			// field keeps whatever it held before.
			if (this.getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				n transaction = this
						.getSupportFragmentManager().a();
				transaction.a(this
						.getSupportFragmentManager().a(R.id.main_layout__main));
				transaction.a();
			}
			// show a single fragment by user selection
			switch (viewMode) {
			case 1:
				detailFragment = new MapStopsFragment();
				n transaction;
				transaction = this
						.getSupportFragmentManager().a();
				transaction.a(R.id.main_layout__main, detailFragment);
				transaction.a();
				break;
			case 2:
				mainFragment = new StopPointListFragment();
				transaction = this
						.getSupportFragmentManager().a();
				transaction.a(R.id.main_layout__main, mainFragment);
				transaction.a();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Items 2 and 3 swap the single fragment and clear the current stop; items 6 and 9 return
	 * early and keep the selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 2:
			viewMode = 1;
			if (this.getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				n transaction = this
						.getSupportFragmentManager().a();
				transaction.a(this
						.getSupportFragmentManager().a(R.id.main_layout__main));
				transaction.a();
			}
			detailFragment = new MapStopsFragment();
			n transaction2 = this
					.getSupportFragmentManager().a();
			transaction2.a(R.id.main_layout__main, detailFragment);
			transaction2.a((String) null);
			transaction2.a();
			getSherlock().dispatchInvalidateOptionsMenu();
			break;
		case 3:
			viewMode = 2;
			if (this.getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				n transaction = this
						.getSupportFragmentManager().a();
				transaction.a(this
						.getSupportFragmentManager().a(R.id.main_layout__main));
				transaction.a();
			}
			mainFragment = new StopPointListFragment();
			n transaction3 = this
					.getSupportFragmentManager().a();
			transaction3.a(R.id.main_layout__main, mainFragment);
			transaction3.a((String) null);
			transaction3.a();
			getSherlock().dispatchInvalidateOptionsMenu();
			break;
		case 6:
			refresh();
			return super.onOptionsItemSelected(item);
		case 9:
			b_2.d(this);
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}

		MapDataCache.getInstance().stopPoints.current = null;
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requires mainFragment to be set, which in single-pane layouts holds only after list mode was
	 * shown.
	 */
	public void onStopPointChosen(StopPoint stop) {
		MapDataCache.getInstance().stopPoints.current = stop;

		mainFragment.highlightSelectedStop();
	}

	/**
	 * Requires detailFragment to be set, which in single-pane layouts holds only after map mode
	 * was shown.
	 */
	public void selectStopPoint(final StopPoint stop) {
		MapDataCache.getInstance().stopPoints.current = stop;
		detailFragment.focusStop(stop);
	}
}
