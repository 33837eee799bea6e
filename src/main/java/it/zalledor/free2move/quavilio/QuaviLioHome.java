package it.zalledor.free2move.quavilio;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import b.i.a.n;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.core.base.AppState;
import app.core.base.BaseSearchActivity;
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

/**
 * List and map of sensors. In dual pane both are shown and kept in step through the listener
 * callbacks below.
 */
public class QuaviLioHome extends BaseSearchActivity implements PoiListener<GenericGeoPOI>, ValueListener {
	public QuaviLioListFragment listFragment;
 	public QuaviLioMapFragment detailFragment;
 	public SearchResultsAdapter searchAdapter = null;
	public GeocodingTask loadTask = null;
 	
	/**
	 * Throws NullPointerException if detailFragment has not been created. In single pane it is
	 * only created by menu item 2 or by viewState 1.
	 */
	public void setSelectedPoi(GenericGeoPOI poi) {
		detailFragment.selectPoi(poi);
		MapDataCache cache = MapDataCache.getInstance();
		cache.poiOther.selectedPoi = poi;
	}
	
	/**
	 * The cache is updated before highlightSelected runs. Keep that order if the highlight reads
	 * the cached selection. listFragment must already exist.
	 */
	public void onPoiClicked(GenericGeoPOI poi) {
		MapDataCache cache = MapDataCache.getInstance();
		cache.poiOther.selectedPoi = poi;
		listFragment.highlightSelected();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Unlike the segments screen, the search menu is set up before the base menu and no items
		// are removed.
		super.setupSearchMenu(menu);
		if (searchField!=null) {
			if (searchAdapter==null) {
				searchAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}
			searchField.setAdapter(searchAdapter);
			searchField.setHint(R.string.traffic_sensor__hint_search);
			searchField.addTextChangedListener(new SensorSearchWatcher(this));
			searchField.setOnItemClickListener(new SensorResultClickListener(this));
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 2:
				// viewState 1 means map and 2 means list. These must match the cases in
				// setupFragments, which rebuilds from this value.
				viewState = 1;
		        if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
					n ft = getSupportFragmentManager().a();
					ft.a(getSupportFragmentManager().a(R.id.main_layout__main));
					ft.a();
				}
			    
		        detailFragment = new QuaviLioMapFragment();
				
				// Display the fragment as the main content.
				n ft = getSupportFragmentManager().a();
				ft.a(R.id.main_layout__main, detailFragment);
				ft.a((String) null);
			    ft.a();
			    // The menu is rebuilt so it reflects the new viewState.
			    getSherlock().dispatchInvalidateOptionsMenu();
				break;
			case 3:
				viewState = 2;
				if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
					n oldFt = getSupportFragmentManager().a();
					oldFt.a(getSupportFragmentManager().a(R.id.main_layout__main));
					oldFt.a();
				}

				listFragment = new QuaviLioListFragment();
				
				// Display the fragment as the main content.
				n ft2 = getSupportFragmentManager().a();
				ft2.a(R.id.main_layout__main, listFragment);
				ft2.a((String) null);
			    ft2.a();
			    getSherlock().dispatchInvalidateOptionsMenu();
				break;
		
			case 6:
				refresh();
				break;
			case 9:
				c.c.b.a.i.g.a.b_2.d(this);
				break;
			case 106:
				// Show the service info in a dialog
				try {
					WebView webView = new WebView(this);
					// The info string is treated as HTML. It has no base URL, so relative links in
					// it will not resolve.
					webView.loadDataWithBaseURL(null, getString(R.string.traffic_sensor__info_service), "text/html", "UTF-8", null);
					b.b.k.i.a_2 builder = new b.b.k.i.a_2(this, R.style.AppTheme_Dialog_Alert_F2m);
					builder.a(R.string.traffic_sensor__info_service);
					builder.a(R.string.global__close, new SensorCancelListener(this));
					AlertController.b_2 params = builder.a;
					params.z = webView;
				    params.y = 0;
				    params.E = false;
					Dialog dialog = builder.a();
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
	public void onPoiSelected(Object obj) {
		onPoiClicked((GenericGeoPOI) obj);
	}
	
	@Override
 	public void setupFragments() {
		if (dualPane) {
			// destroy previous fragment in span 1 column
	        if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				n ft = getSupportFragmentManager().a();
				ft.a(getSupportFragmentManager().a(R.id.main_layout__main));
				ft.a();
			}
			
			// Create a new Fragment to be placed in the activity layout
	        listFragment = new QuaviLioListFragment();
	
	        // Display the fragment as the main content.
		    n ft = getSupportFragmentManager().a();
		    ft.a(R.id.main_layout__main, listFragment);
		    ft.a();
		    
			// destroy previous fragment in span 2 column
			if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
	            n ft2=getSupportFragmentManager().a();
	            ft2.a(getSupportFragmentManager().a(R.id.main_layout__details));
	            ft2.a();
	        }
			
			// Create a new Fragment to be placed in the activity layout
	        detailFragment = new QuaviLioMapFragment();
	        
	        // Listeners are wired only in dual pane. Single-pane fragments created here or from
	        // the menu get none.
	        detailFragment.poiSelectionListener = this;
	
	        // Display the fragment in the span 2 column.
		    n ft3 = getSupportFragmentManager().a();
		    ft3.a(R.id.main_layout__details, detailFragment);
		    ft3.a();
		
		    listFragment.selectionListener = this;
		} else {
			// destroy previous fragment in span 1 column
			if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
	            n ft=getSupportFragmentManager().a();
	            ft.a(getSupportFragmentManager().a(R.id.main_layout__main));
	            ft.a();
	        }
			// For any viewState other than 1 or 2 the old fragment is removed and the main column
			// is left empty.
			switch (viewState) {
				case 1:
					// Create a new Fragment to be placed in the activity layout
			        detailFragment = new QuaviLioMapFragment();
					
					// Display the fragment as the main content.
					n ft = getSupportFragmentManager().a();
					ft.a(R.id.main_layout__main, detailFragment);
				    ft.a();
					break;
				case 2:
					// Create a new Fragment to be placed in the activity layout
			        listFragment = new QuaviLioListFragment();
					
					// Display the fragment as the main content.
					n ft2 = getSupportFragmentManager().a();
					ft2.a(R.id.main_layout__main, listFragment);
				    ft2.a();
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
	public static int setViewState(QuaviLioHome home, int viewState) {
		home.viewState = viewState;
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
	    	setupFragments();
	    }
	}
    
	@Override
	public void onDestroy() {
		// Cancel the currently running reloading task
		if(loadTask != null) loadTask.cancel(true);
		super.onDestroy();
	}

}
