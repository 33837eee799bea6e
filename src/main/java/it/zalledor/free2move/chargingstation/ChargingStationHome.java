/*
 * Shows charging-station points of interest on a map and in a list, with an address search field
 * in the action bar. In two-pane layouts, updateView puts a PoiListFragment in the main container
 * and a ChargingStationMapFragment in the details container. Taps on the map come back through
 * onValue and selectPoiAndRefresh, which scroll the list to the chosen point. In single-pane
 * layouts, one fragment at a time sits in the main container, chosen by viewMode (1 map, 2 list)
 * and switched from the menu. The selected point is shared through
 * MapDataCache.getInstance().poiAlerts.current.
 */
package it.zalledor.free2move.chargingstation;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.SearchResultsAdapter;
import app.chargingstation.AddressItemClickListener;
import app.chargingstation.AddressTextWatcher;
import app.chargingstation.CancelDialogClickListener;
import app.chargingstation.ChargingStationMapFragment;
import app.chargingstation.PoiListFragment;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

public class ChargingStationHome extends BaseMapActivity implements PoiListener<GenericGeoPOI>, ValueListener
{
	
	/**
	 * Holds whichever map fragment was created last; updateView and the map menu item replace it
	 * with a new instance each time.
	 */
	public ChargingStationMapFragment mapFragment;
	public PoiListFragment listFragment;
	public SearchResultsAdapter addressAdapter = null;

	/**
	 * Cancelled in onDestroy when set, so a geocoding lookup does not outlive the activity.
	 */
	public GeocodingTask addressTask = null;
	
	
	/**
	 * Called when a point is picked in the list: it is highlighted on the map first, then stored
	 * as the shared current point.
	 */
	public void onPoiSelected(GenericGeoPOI poi)
	{
		mapFragment.selectPoi(poi);
		MapDataCache.getInstance().poiAlerts.current = poi;
	}

	
	/**
	 * Reached through onValue. The map gets this activity as its selection listener only in
	 * two-pane mode, and that is also where listFragment is created, so listFragment is non-null
	 * on this path.
	 */
	public void selectPoiAndRefresh(GenericGeoPOI poi)
	{
		MapDataCache.getInstance().poiAlerts.current = poi;
		listFragment.scrollToSelectedPoi();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		// The info item (id 106) is added only when the app-name string resource equals
		// "TreviMOve"; onOptionsItemSelected handles it in case 106.
		if (getString(R.string.global__app_name).equals("TreviMOve"))
			menu.add(0, 106, 106, R.string.menu_info).setIcon(R.drawable.ic_menu_about).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		super.addSearchItem(menu);
		// The search field is wired only if the base class's addSearchItem produced one. The
		// adapter is created once and reused when the menu is rebuilt.
		if (searchTextView != null)
		{
			if (addressAdapter == null)
				addressAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
		
			searchTextView.setAdapter(addressAdapter);
			searchTextView.setHint(R.string.charging_station__hint_search);
			searchTextView.addTextChangedListener(new AddressTextWatcher(this));
			searchTextView.setOnItemClickListener(new AddressItemClickListener(this));
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		switch (item.getItemId())
		{
			// Map item: removes any fragment in the main container, then replaces it with a new
			// map. The back-stack entry lets Back return to the previous view, and invalidating
			// the menu refreshes it for the new viewMode.
			case 2:
				// map
				viewMode = 1;
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
				{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					ft.commit();
				}
				mapFragment = new ChargingStationMapFragment();
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.main_layout__main, mapFragment);
				ft.addToBackStack(null);
				ft.commit();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			
			// List item: same steps as the map item, with a new PoiListFragment and viewMode 2.
			case 3:
				// list
				viewMode = 2;
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
				{
					FragmentTransaction ftList = getSupportFragmentManager().beginTransaction();
					ftList.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					ftList.commit();
				}
				listFragment = new PoiListFragment();
				
				FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
				ft2.replace(R.id.main_layout__main, listFragment);
				ft2.addToBackStack(null);
				ft2.commit();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
				
			case 6:
				checkLocationPermission();
				break;
			
			case 9:
				MapHelper.startVoiceRecognition(this);
				break;
			
			case 106:
				// info
				try
				{
					WebView wv = new WebView(this);
					// The info HTML comes from a string resource and is loaded with a null base
					// URL.
					wv.loadDataWithBaseURL(null, getString(R.string.charging_station__charging_info_service), "text/html", "UTF-8", null);
					
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);
					dialogBuilder.setTitle(R.string.charging_station__charging_info_title);
					dialogBuilder.setPositiveButton(R.string.global__close, new CancelDialogClickListener(this));
					dialogBuilder.setView(wv);
					Dialog dialog = dialogBuilder.create();
					dialog.show();
					// Looks up the dialog's standard message view so its links become clickable.
					// The null check covers dialogs that have no such view, since the content here
					// is set with setView.
					TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
					if (textView != null)
						textView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				break;
		}
		
		// Every item, handled above or not, is also passed to the base class handler.
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void updateView()
	{
		// Two-pane layout: the list goes in the main container and the map in the details
		// container, each replacing whatever fragment was there.
		if (hasTwoPanes)
		{
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				ft.commit();
			}
			listFragment = new PoiListFragment();
			
			FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
			ft1.replace(R.id.main_layout__main, listFragment);
			ft1.commit();
			
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				ft.commit();
			}
			
			mapFragment = new ChargingStationMapFragment();
			// The map reports point selections to this activity, which reaches onValue and then
			// scrolls the list.
			mapFragment.poiSelectionListener = this;
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.main_layout__details, mapFragment);
			ft2.commit();
			
			// Set after commit; commit is asynchronous, so the list fragment has not been attached
			// yet when this field is assigned.
			listFragment.poiPager = this;
		}
		else
		{
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				ft.commit();
			}
			// Single-pane layout: a viewMode other than 1 or 2 leaves the main container empty
			// after the removal above.
			switch (viewMode)
			{
				case 1:
					// map
					mapFragment = new ChargingStationMapFragment();
					
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_layout__main, mapFragment);
					ft.commit();
					break;
					
				case 2:
					// list
					listFragment = new PoiListFragment();

					FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
					ft2.replace(R.id.main_layout__main, listFragment);
					ft2.commit();
					break;
			}
		}
	}
		
	
	/**
	 * Sets the view mode (1 map, 2 list) that updateView shows next.
	 */
	public static void setSearchMode(ChargingStationHome home, int mode)
	{
		home.viewMode = mode;
	}


	public void setupActionBar()
	{
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The title is the current city's name and the subtitle names the charging-station
		// section.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.charging_station__title));
		getSupportActionBar().setIcon(R.drawable.charging_station);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
		
	@Override
	public void onValue(Object poi)
	{
		// Casts without checking, so an argument that is not a GenericGeoPOI throws
		// ClassCastException.
		selectPoiAndRefresh((GenericGeoPOI) poi);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		setupActionBar();

		// Fresh start: clears all cached map data, records usage with the code 125, then checks
		// location permission. On recreation, only updateView runs, to rebuild the fragments.
		if (savedInstanceState == null)
		{
			MapDataCache.getInstance().clearAll();
			
			PreferredServiceAdapter psa = new PreferredServiceAdapter(this);
			psa.recordUsage(125);

			checkLocationPermission();
		}
		else
		{
			updateView();
		}
	}

	@Override
	public void onDestroy()
	{
		// cancel(true) also interrupts the geocoding task if it is running.
		if (addressTask != null)
			addressTask.cancel(true);
	
		super.onDestroy();
	}

}
