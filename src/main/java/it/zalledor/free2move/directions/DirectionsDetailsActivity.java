/*
 * Shows one trip on a single screen, switching the main container between the route map (viewMode
 * 1, TripDirectionsFragment) and the step list (viewMode 2, TripDetailFragment). Menu switches and
 * segment taps push back-stack entries. onBackPressed pops an entry, flips viewMode and rebuilds
 * through updateView. polygonEnabled, read from the current city's journey-planner service,
 * decides whether the toggle items appear and whether list segments report taps. A tapped segment
 * is stored in MapDataCache.tripState.selectedSegment before the map opens.
 */
package it.zalledor.free2move.directions;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.directions.ui.DirectionsSettingsDialog;
import app.directions.ui.TripDetailFragment;
import app.directions.ui.TripDirectionsFragment;
import app.directions.ui.DirectionsFragment.SegmentSelectionListener;

import it.zalledor.temporealeataf.R;

public class DirectionsDetailsActivity extends BaseMapActivity implements SegmentSelectionListener
{
	
	public TripDetailFragment tripsFragment;
	public TripDirectionsFragment routeFragment;
	/**
	 * True when the city has a journey-planner service; a "PathPoligon" parameter, if present,
	 * overrides it through Boolean.parseBoolean. Any value other than "true", in any letter case,
	 * gives false.
	 */
	public boolean polygonEnabled;
	
	
	@Override
	public void onBackPressed()
	{
		// With back-stack entries, Back pops one and flips the mode: for example, viewMode 1 after
		// a segment tap becomes 2, and updateView rebuilds the list. With no entries, the base
		// class handles Back.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 0)
		{
			getSupportFragmentManager().popBackStack();
			// switch back to the other view
			switch (viewMode)
			{
				case 1:
					viewMode = 2;
					break;
					
				case 2:
					viewMode = 1;
					break;
			}
			updateView();
			getSherlock().dispatchInvalidateOptionsMenu();
		}
		else
			super.onBackPressed();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		addPreferencesItem(menu);
		addAboutItem(menu);
		// The base onCreateOptionsMenu is not called, so the menu holds only the items added here.
		// The toggle shows the other view and appears only when polygonEnabled is true.
		if (polygonEnabled)
			switch (viewMode)
			{
				case 1:
					addListViewItem(menu);
					break;
			
				case 2:
					addMapViewItem(menu);
					break;
			}
			
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		switch (item.getItemId())
		{
			// Map item: the shared camera position is cleared before the new route map is placed
			// in the main container with a back-stack entry.
			case 2:
				// map
				viewMode = 1;
				routeFragment = new TripDirectionsFragment();
				MapDataCache.getInstance().cameraPosition = null;
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
				{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					ft.commit();
				}
			
				FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
				ft2.addToBackStack(null);
				ft2.replace(R.id.main_layout__main, routeFragment);
				ft2.commit();
				// Runs the queued remove and replace immediately instead of later on the main
				// loop, before the menu is invalidated.
				getSupportFragmentManager().executePendingTransactions();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			
			case 3:
				// list
				viewMode = 2;
				tripsFragment = new TripDetailFragment();
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
				{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					ft.commit();
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				ft.replace(R.id.main_layout__main, tripsFragment);
				ft.commit();
				
				// Segment taps are reported to this activity only when polygonEnabled is true;
				// otherwise the list cannot open the map on a segment.
				if (polygonEnabled)
					tripsFragment.segmentListener = this;
				
				getSupportFragmentManager().executePendingTransactions();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
					
			
			// Opens the directions settings dialog. All ids, handled or not, then go to the base
			// class.
			case 6:
				new DirectionsSettingsDialog().show(getSupportFragmentManager(), DirectionsSettingsDialog.class.getName());
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void updateView()
	{
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
			ft.commit();
		}
		
		// Rebuilds without a back-stack entry. A viewMode other than 1 or 2 leaves the main
		// container empty.
		switch (viewMode)
		{
			case 1:
				// map
				routeFragment = new TripDirectionsFragment();
				
				FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
				ft2.replace(R.id.main_layout__main, routeFragment);
				ft2.commit();
				break;
				
			case 2:
				// list
				tripsFragment = new TripDetailFragment();
				if (polygonEnabled)
					tripsFragment.segmentListener = this;
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.main_layout__main, tripsFragment);
				ft.commit();
				break;
		}
	}
		
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_layout);
			
			// Looks up the same service up to four times; each lookup returns the current city's
			// journey-planner entry.
			polygonEnabled = AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner) != null;
			if (AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner) != null)
				if (AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("PathPoligon") != null)
					polygonEnabled = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("PathPoligon").value);
	
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
			getSupportActionBar().setSubtitle(R.string.directions__home_title);
			getSupportActionBar().setIcon(R.drawable.directions);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			updateView();
		}
		catch (Exception ex)
		{
			ex.getMessage();
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void onSegmentSelected(int pos)
	{
		// Stores the tapped segment index for the route map to read, then opens the map with a
		// back-stack entry. Back returns to the list, because onBackPressed flips viewMode 1 to 2.
		viewMode = 1;
		MapDataCache.getInstance().tripState.selectedSegment = pos;
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
		{
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
			ft2.commit();
		}
		
		routeFragment = new TripDirectionsFragment();
		FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
		ft3.addToBackStack(null);
		ft3.replace(R.id.main_layout__main, routeFragment);
		ft3.commit();
		getSherlock().dispatchInvalidateOptionsMenu();
	}

}
