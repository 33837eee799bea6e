/*
 * Entry screen for journey planning: a TripListFragment always fills the main container, with this
 * activity as its trip selector and selection listener. In two-pane layouts, choosing a trip fills
 * the details container with the route map or step list according to viewMode. In single-pane
 * layouts, choosing a trip starts DirectionsDetailsActivity, and the intent carries no extras. The
 * menu adds settings, a map/list toggle (two-pane with polygonEnabled only) and a feedback item
 * when the city has a "QoSFeedback" source. onFlag reports the feedback outcome.
 */
package it.zalledor.free2move.directions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.BaseMapActivity;
import app.map.ListScreenBase;
import app.data.BooleanListener;
import app.data.MapDataCache;
import app.data.ResultListener;
import app.data.ServiceNames;
import app.database.PreferredServiceAdapter;
import app.directions.ui.DirectionsSettingsDialog;
import app.directions.ui.TripDetailFragment;
import app.directions.ui.TripDirectionsFragment;
import app.directions.ui.TripListFragment;
import app.directions.ui.TripListFragment.OnTripSelectedListener;
import app.directions.ui.DirectionsFragment.SegmentSelectionListener;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.business.directions.Trip;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class DirectionsHome extends BaseMapActivity implements OnTripSelectedListener, ResultListener<Trip>, SegmentSelectionListener, BooleanListener
{

	public TripListFragment tripSearchFragment;
	public TripDetailFragment tripsFragment;
	public TripDirectionsFragment routeFragment;
	public boolean polygonEnabled;
	
	
	@Override
	public void onResult(int i, ArrayList<Trip> result, int flag)
	{
		if (hasTwoPanes)
		{
			MapDataCache.getInstance().tripState.trip = result.get(i);
			onTripSelected(result.get(i));
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		// Same derivation as in DirectionsDetailsActivity: true when the journey-planner service
		// exists, overridden by a "PathPoligon" parameter when one is present.
		polygonEnabled = AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner) != null;
		if (AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner) != null)
			if (AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("PathPoligon") != null)
				polygonEnabled = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("PathPoligon").value);

		setupActionBar();

		// Usage is recorded only on a fresh start, and two-pane mode starts in the list view.
		// updateView runs on every create, including recreation.
		if (savedInstanceState == null)
		{
			PreferredServiceAdapter psa = new PreferredServiceAdapter(this);
			psa.recordUsage(6);

			if (hasTwoPanes)
				viewMode = 2;
		}
		
		updateView();
	}


	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		switch (item.getItemId())
		{
			// Up navigation goes through BaseMapActivity.checkVersionAndStart and returns without
			// calling the base handler.
			case android.R.id.home:
				BaseMapActivity.checkVersionAndStart(DirectionsHome.this);
				return true;
			
			// Map item: only in two-pane layouts is the new route map placed, into the details
			// container with a back-stack entry. In single pane, only viewMode and the field
			// change.
			case 2:
				// map
				viewMode = 1;
				routeFragment = new TripDirectionsFragment();
				MapDataCache.getInstance().cameraPosition = null;
				if (hasTwoPanes)
				{
					if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
					{
						FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
						ft2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
						ft2.commit();
					}

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.addToBackStack(null);
					ft.replace(R.id.main_layout__details, routeFragment);
					ft.commit();
				}
				// Runs the queued transactions immediately, before the menu is invalidated for the
				// new viewMode.
				getSupportFragmentManager().executePendingTransactions();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			
			case 3:
				// list
				viewMode = 2;
				tripsFragment = new TripDetailFragment();
				if (hasTwoPanes)
				{
					if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
					{
						FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
						ft2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
						ft2.commit();
					}
					
					if (polygonEnabled)
						tripsFragment.segmentListener = this;
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.addToBackStack(null);
					ft.replace(R.id.main_layout__details, tripsFragment);
					ft.commit();
				}
				
				getSupportFragmentManager().executePendingTransactions();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
					
			// Clears the cached requests and resets each cached data collection listed, then opens
			// BookmarksHome.
			case 7:
				// clear cache
				MapDataCache.getInstance().requests.clear();
				MapDataCache.getInstance().parkFavorites.reset();
				MapDataCache.getInstance().cams.reset();
				MapDataCache.getInstance().lines.reset();
				MapDataCache.getInstance().news.reset();
				MapDataCache.getInstance().parks.reset();
				MapDataCache.getInstance().sources.reset();
				MapDataCache.getInstance().stopPoints.reset();
				MapDataCache.getInstance().genericPois.reset();
				MapDataCache.getInstance().vms.reset();
				MapDataCache.getInstance().miscItems.reset();
				startActivity(new Intent(this, BookmarksHome.class));
				break;
				
			case 12:
				// settings
				new DirectionsSettingsDialog().show(getSupportFragmentManager(), DirectionsSettingsDialog.class.getName());
				break;
				
			// Opens a ListScreenBase dialog with this activity as its listener and "JPQoS" as the
			// CALLING_ACTIVITY argument.
			case 13:
				ListScreenBase options = new ListScreenBase();
				options.show(getSupportFragmentManager(), ListScreenBase.class.getName());
				options.listener = this;
				Bundle bundle = new Bundle();
				bundle.putString("CALLING_ACTIVITY", "JPQoS");
				options.setArguments(bundle);
				break;
				
			case 102:
				// preferences
				openPreferences();
				return true;
				
			case 103:
				// about
				openAbout();
				return true;
		}
		
		// Ids not matched above return false without reaching the base class handler.
		return false;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		// Builds the base menu first, then removes the items with ids 6 and 9 before adding this
		// screen's items.
		boolean result = super.onCreateOptionsMenu(menu);

		menu.removeItem(6);
		menu.removeItem(9);
		
		// The toggle shows the other view and appears only with two panes and polygonEnabled both
		// true.
		if (polygonEnabled && hasTwoPanes)
			switch (viewMode)
			{
				case 1:
					addListViewItem(menu);
					break;
				
				case 2:
					addMapViewItem(menu);
					break;
			}
			
		menu.add(0, 12, 12, R.string.menu_directions).setIcon(R.drawable.ic_menu_directions).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// The feedback item appears only when the current city has a "QoSFeedback" source.
		if (AppState.getInstance(this).getCurrentCity().findSource("QoSFeedback") != null)
			addFeedbackItem(menu);
		
		return result;
	}
	
	
	@Override
	public void updateView()
	{
		// Makes the main container visible and puts a fresh trip list in it. The intent's extras
		// are passed on only when they contain CALLING_ACTIVITY.
		findViewById(R.id.main_layout__main).setVisibility(View.VISIBLE);
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
			ft.commit();
		}
		tripSearchFragment = new TripListFragment();
		tripSearchFragment.tripSelector = this;
		tripSearchFragment.tripSelectionListener = this;
		
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("CALLING_ACTIVITY"))
			tripSearchFragment.setArguments(getIntent().getExtras());
					
		FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
		ft2.replace(R.id.main_layout__main, tripSearchFragment);
		ft2.commit();
	}
	
	
	public void setupActionBar()
	{
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.directions__home_title));
		getSupportActionBar().setIcon(R.drawable.directions);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	@Override
	public void onSegmentSelected(int pos)
	{
		// Two-pane counterpart of the segment tap: stores the index, then puts the route map in
		// the details container with a back-stack entry. Unlike the map menu item, this does not
		// invalidate the menu.
		viewMode = 1;
		MapDataCache.getInstance().tripState.selectedSegment = pos;
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
		{
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
			ft2.commit();
		}
		
		routeFragment = new TripDirectionsFragment();
		FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
		ft3.addToBackStack(null);
		ft3.replace(R.id.main_layout__details, routeFragment);
		ft3.commit();
	}
	
	
	@Override
	public void onTripSelected(Trip trip)
	{
		// Two-pane: the details container is emptied, then filled by viewMode. A viewMode other
		// than 1 or 2 leaves it empty.
		if (hasTwoPanes)
		{
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
			{
				FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
				ft2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				ft2.commit();
			}

			switch (viewMode)
			{
				case 1:
					// map
					routeFragment = new TripDirectionsFragment();
					FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
					ft2.replace(R.id.main_layout__details, routeFragment);
					ft2.commit();
					break;
					
				case 2:
					// list
					tripsFragment = new TripDetailFragment();
					if (polygonEnabled)
						tripsFragment.segmentListener = this;
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_layout__details, tripsFragment);
					ft.commit();
					break;				
			}
		}
		else
		{
			// Single-pane: the detail activity opens without extras.
			Intent intent = new Intent(this, DirectionsDetailsActivity.class);
			startActivity(intent);
		}
	}


	@Override
	public void onFlag(final boolean success)
	{
		// Posts to the UI thread so the toast is shown there whatever thread called onFlag.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				String text = "";
				if (success)
					text = getString(R.string.global__feedback_sent);
				else
					text = getString(R.string.global__feedback_not_sent);
				Toast.makeText(DirectionsHome.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
