package it.zalledor.free2move.quavilio;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;


import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.quavilio.SensorCancelListener;
import app.quavilio.SensorResultClickListener;
import app.quavilio.SensorSearchWatcher;
import app.quavilio.QuaviLioListFragment;
import app.quavilio.QuaviLioMapFragment;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

/**
 * List and map of sensors. In dual pane both are shown and kept in step through the listener
 * callbacks below.
 */
public class QuaviLioHome extends BaseSearchActivity implements PoiListener<GenericGeoPOI>, ValueListener {
	public QuaviLioListFragment listFragment;
 	public QuaviLioMapFragment detailFragment;
 	public SearchResultsAdapter suggestionAdapter = null;
	public GeocodingTask searchTask = null;
 	
	/**
	 * Throws NullPointerException if detailFragment has not been created. In single pane it is
	 * only created by menu item 2 or by viewMode 1.
	 */
	public void onPoiSelected(GenericGeoPOI poi) {
		detailFragment.selectPoi(poi);
		MapDataCache cache = MapDataCache.getInstance();
		cache.poiOther.current = poi;
	}
	
	/**
	 * The cache is updated before highlightSelected runs. Keep that order if the highlight reads
	 * the cached selection. listFragment must already exist.
	 */
	public void onPoiClicked(GenericGeoPOI poi) {
		MapDataCache cache = MapDataCache.getInstance();
		cache.poiOther.current = poi;
		listFragment.highlightSelected();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Unlike the segments screen, the search menu is set up before the base menu and no items
		// are removed.
		super.setupSearchMenu(menu);
		if (searchTextView!=null) {
			if (suggestionAdapter==null) {
				suggestionAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}
			searchTextView.setAdapter(suggestionAdapter);
			searchTextView.setHint(R.string.traffic_sensor__hint_search);
			searchTextView.addTextChangedListener(new SensorSearchWatcher(this));
			searchTextView.setOnItemClickListener(new SensorResultClickListener(this));
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 2:
				// viewMode 1 means map and 2 means list. These must match the cases in
				// updateView, which rebuilds from this value.
				viewMode = 1;
		        if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					ft.commit();
				}
			    
		        detailFragment = new QuaviLioMapFragment();
				
				// Display the fragment as the main content.
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.main_layout__main, detailFragment);
				ft.addToBackStack(null);
			    ft.commit();
			    // The menu is rebuilt so it reflects the new viewMode.
			    getSherlock().dispatchInvalidateOptionsMenu();
				break;
			case 3:
				viewMode = 2;
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
					FragmentTransaction oldFt = getSupportFragmentManager().beginTransaction();
					oldFt.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					oldFt.commit();
				}

				listFragment = new QuaviLioListFragment();
				
				// Display the fragment as the main content.
				FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
				ft2.replace(R.id.main_layout__main, listFragment);
				ft2.addToBackStack(null);
			    ft2.commit();
			    getSherlock().dispatchInvalidateOptionsMenu();
				break;
		
			case 6:
				refresh();
				break;
			case 9:
				MapHelper.startVoiceRecognition(this);
				break;
			case 106:
				// Show the service info in a dialog
				try {
					WebView webView = new WebView(this);
					// The info string is treated as HTML. It has no base URL, so relative links in
					// it will not resolve.
					webView.loadDataWithBaseURL(null, getString(R.string.traffic_sensor__info_service), "text/html", "UTF-8", null);
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);
					builder.setTitle(R.string.traffic_sensor__info_service);
					builder.setNegativeButton(R.string.global__close, new SensorCancelListener(this));
					builder.setView(webView);
					Dialog dialog = builder.create();
					dialog.show();
					
					// The message view is looked up only after show(), once the dialog's views
					// exist. It can be null, so it is checked before use.
					TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
					if (textView != null) {
						textView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
 	
	@Override
	public void onValue(Object poi) {
		onPoiClicked((GenericGeoPOI) poi);
	}
	
	@Override
 	public void updateView() {
		if (hasTwoPanes) {
			// destroy previous fragment in span 1 column
	        if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				ft.commit();
			}
			
			// Create a new Fragment to be placed in the activity layout
	        listFragment = new QuaviLioListFragment();
	
	        // Display the fragment as the main content.
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.main_layout__main, listFragment);
		    ft.commit();
		    
			// destroy previous fragment in span 2 column
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
	            FragmentTransaction ft2=getSupportFragmentManager().beginTransaction();
	            ft2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
	            ft2.commit();
	        }
			
			// Create a new Fragment to be placed in the activity layout
	        detailFragment = new QuaviLioMapFragment();
	        
	        // Listeners are wired only in dual pane. Single-pane fragments created here or from
	        // the menu get none.
	        detailFragment.poiSelectionListener = this;
	
	        // Display the fragment in the span 2 column.
		    FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
		    ft3.replace(R.id.main_layout__details, detailFragment);
		    ft3.commit();
		
		    listFragment.selectionListener = this;
		} else {
			// destroy previous fragment in span 1 column
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
	            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
	            ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
	            ft.commit();
	        }
			// For any viewMode other than 1 or 2 the old fragment is removed and the main column
			// is left empty.
			switch (viewMode) {
				case 1:
					// Create a new Fragment to be placed in the activity layout
			        detailFragment = new QuaviLioMapFragment();
					
					// Display the fragment as the main content.
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_layout__main, detailFragment);
				    ft.commit();
					break;
				case 2:
					// Create a new Fragment to be placed in the activity layout
			        listFragment = new QuaviLioListFragment();
					
					// Display the fragment as the main content.
					FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
					ft2.replace(R.id.main_layout__main, listFragment);
				    ft2.commit();
					break;
			}
		}
	}
	
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		AppState appState = AppState.getInstance(this);
		getSupportActionBar().setTitle(appState.getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.traffic_sensor__title));
		getSupportActionBar().setIcon(R.drawable.traffic_sensor);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	// Lets the search listeners update the view state.
	public static int setSearchMode(QuaviLioHome home, int viewState) {
		home.viewMode = viewState;
		return viewState;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// If the activity was destroyed (device rotation), try to preserve our state.
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
        setupActionBar();
	    // The cache is cleared and usage is recorded only on a fresh start, not when the activity
	    // is recreated.
	    if (savedInstanceState == null) {
	    	MapDataCache cache = MapDataCache.getInstance();
			cache.clearAll();
	    	PreferredServiceAdapter adapter = new PreferredServiceAdapter(this);
			adapter.recordUsage(138);
			refresh();
	    } else {
	    	updateView();
	    }
	}
    
	@Override
	public void onDestroy() {
		// Cancel the currently running reloading task
		if(searchTask != null) searchTask.cancel(true);
		super.onDestroy();
	}

}
