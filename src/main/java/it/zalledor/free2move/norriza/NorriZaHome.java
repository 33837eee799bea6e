/*
 * Shows points of interest for the current city through a NorriZaFragment detail view and a
 * PoiListFragment list, with an address search box in the action bar. On two-pane layouts both
 * fragments sit side by side and report to this activity. On single-pane layouts viewMode picks
 * which one fills the main container, and menu items switch between them on the back stack. A POI
 * picked in the list goes to the detail fragment, and a value reported by the detail fragment
 * highlights that POI in the list; both paths store it in MapDataCache.poiExtras.current.
 */
package it.zalledor.free2move.norriza;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;


import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.norriza.map.AddressItemClickListener;
import app.norriza.map.AddressSearchWatcher;
import app.norriza.map.CancelClickListener;
import app.norriza.map.NorriZaFragment;
import app.norriza.map.PoiListFragment;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

public class NorriZaHome extends BaseMapActivity implements PoiListener<GenericGeoPOI>, ValueListener {

	public PoiListFragment listFragment;

	public NorriZaFragment detailFragment;

	public SearchResultsAdapter adapter = null;

	public GeocodingTask searchTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		setupActionBar();

		// A fresh start clears the cache, records usage and loads the data. Recreation only
		// rebuilds the fragments from what is already cached.
		if (savedInstanceState==null){
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter pref = new PreferredServiceAdapter(this);
			pref.recordUsage(122);
			loadData();
		} else {
			updateView();
		}
	}

	@Override
	public void updateView() {
		// Listeners are wired only on the two-pane path. Fragments created in single-pane mode
		// never get poiSelectionListener or selectionListener set.
		if (hasTwoPanes == true) {
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				androidx.fragment.app.FragmentTransaction typeTransaction = getSupportFragmentManager().beginTransaction();
				typeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				typeTransaction.commit();
			}

			listFragment = new PoiListFragment();
			androidx.fragment.app.FragmentTransaction listTransaction = getSupportFragmentManager().beginTransaction();
			listTransaction.replace(R.id.main_layout__main, listFragment);
			listTransaction.commit();

			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
				androidx.fragment.app.FragmentTransaction detailsTransaction = getSupportFragmentManager().beginTransaction();
				detailsTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				detailsTransaction.commit();
			}

			detailFragment = new NorriZaFragment();
			detailFragment.selectionListener = this;
			androidx.fragment.app.FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
			detailTransaction.replace(R.id.main_layout__details, detailFragment);
			detailTransaction.commit();

			// commit() only schedules the transaction, so this listener is in place before the
			// list fragment is attached.
			listFragment.poiSelectionListener = this;
		} else {
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				androidx.fragment.app.FragmentTransaction typeTransaction = getSupportFragmentManager().beginTransaction();
				typeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				typeTransaction.commit();
			}

			// viewMode 1 shows the detail fragment and 2 shows the list. Any other value leaves
			// the main container empty after the removal above.
			switch (viewMode) {

			case 1:
				detailFragment = new NorriZaFragment();

				androidx.fragment.app.FragmentTransaction typeTransaction = getSupportFragmentManager().beginTransaction();
				typeTransaction.replace(R.id.main_layout__main, detailFragment);
				typeTransaction.commit();

				break;
			case 2:
				listFragment = new PoiListFragment();

				androidx.fragment.app.FragmentTransaction listTransaction = getSupportFragmentManager().beginTransaction();
				listTransaction.replace(R.id.main_layout__main, listFragment);
				listTransaction.commit();

				break;
			}
		}
	}

	public void setupActionBar() {

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.electronic_gate__title));
		getSupportActionBar().setIcon(R.drawable.electronic_gate);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * A static setter that stores viewMode on the given activity and returns the same value. It
	 * doesn't rebuild the fragments or the menu.
	 */
	public static int setSearchMode(NorriZaHome home, int viewMode) {
		home.viewMode = viewMode;
		return viewMode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.addSearchItem(menu);

		// searchTextView can be null after addSearchItem. The adapter is created once and reused on
		// later menu rebuilds, but a new watcher and click listener are attached on every rebuild.
		if (searchTextView != null) {
			if (adapter == null) {
				adapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}
			searchTextView.setAdapter(adapter);
			searchTextView.setHint(R.string.electronic_gate__hint_search);
			searchTextView.addTextChangedListener(new AddressSearchWatcher(this));
			searchTextView.setOnItemClickListener(new AddressItemClickListener(this));
		}

		// The base class's result decides whether the menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called when a POI is picked in the list; detailFragment must already exist here.
	 */
	public void onPoiSelected(GenericGeoPOI poi) {
		detailFragment.selectPoi(poi);
		MapDataCache.getInstance().poiExtras.current = poi;
	}

	/**
	 * This is the reverse path: the POI becomes poiExtras.current and the list highlights it, so
	 * listFragment must exist.
	 */
	public void showPoi(GenericGeoPOI poi) {
		MapDataCache.getInstance().poiExtras.current = poi;
		listFragment.highlightSelectedPoi();
	}

	@Override
	public void onValue(Object object) {
		// The value must be a GenericGeoPOI; any other type throws ClassCastException.
		showPoi((GenericGeoPOI) object);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case 6: // reload
				loadData();
				break;
			case 9: // voice search
				MapHelper.startVoiceRecognition(this);
				break;
			case 3: // overview
				// The list replaces the main fragment in a transaction added to the back stack, so
				// Back undoes the switch. Invalidating the menu makes onCreateOptionsMenu run
				// again.
				viewMode = 2;

				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
					androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					t.commit();
				}

				listFragment = new PoiListFragment();

				androidx.fragment.app.FragmentTransaction td = getSupportFragmentManager().beginTransaction();
				td.replace(R.id.main_layout__main, listFragment);
				td.addToBackStack(null);
				td.commit();

				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			case 2: // details

				// This mirrors the overview case with viewMode 1 and the detail fragment.
				viewMode = 1;

				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
					androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					t.commit();
				}
				detailFragment = new NorriZaFragment();

				androidx.fragment.app.FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
				detailTransaction.replace(R.id.main_layout__main, detailFragment);
				detailTransaction.addToBackStack(null);
				detailTransaction.commit();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			case 106: // help
				try {
					// The info text is a string resource rendered as HTML in a WebView inside the
					// dialog. Any exception here is printed and the item falls through to the base
					// handler.
					WebView wv = new WebView(this);
					wv.loadDataWithBaseURL(null, getString(R.string.electronic_gate__info_text),
							"text/html", "UTF-8", null);
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);

					builder.setTitle(R.string.electronic_gate__info_title);
					builder.setNegativeButton(R.string.global__close, new CancelClickListener(this));
					builder.setView(wv);

					Dialog alertDialog = builder.create();
					alertDialog.show();

					// Links become clickable only when the dialog has a standard message TextView;
					// the null check covers dialogs without one.
					TextView htv = (TextView)alertDialog.getWindow().findViewById(android.R.id.message);
					if (htv != null) {
						htv.setMovementMethod(LinkMovementMethod.getInstance());
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
		}

		// Every item, handled here or not, also goes to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		
		// Cancels any geocoding search still running when the activity is destroyed.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		
		super.onDestroy();
	}

}
