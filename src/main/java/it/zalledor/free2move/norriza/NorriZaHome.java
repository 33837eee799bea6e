package it.zalledor.free2move.norriza;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.common.core.AppState;
import app.map.BaseActivity;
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

/**
 * Lists gate points of interest beside a detail pane. List selections arrive through PoiListener
 * and detail-side selections through ValueListener.
 */
public class NorriZaHome extends BaseActivity implements PoiListener<GenericGeoPOI>, ValueListener {

	public PoiListFragment listFragment;

	public NorriZaFragment detailFragment;

	public SearchResultsAdapter searchAdapter = null;

	/**
	 * Kept only so onDestroy can cancel it. It stays null until something outside this class
	 * assigns it.
	 */
	public GeocodingTask loadTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		setupActionBar();

		// Only a fresh start clears the shared cache, records usage and loads data. After
		// recreation the cached data is kept and only the fragments are rebuilt.
		if (savedInstanceState==null){
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter pref = new PreferredServiceAdapter(this);
			pref.recordUsage(122);
			loadData();
		} else {
			setupFragments();
		}
	}

	@Override
	public void setupFragments() {
		// Listeners are wired only on the two-pane path. Fragments created in single-pane mode
		// never get itemListener or valueListener set.
		if (twoPane == true) {
			if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				b.i.a.n typeTransaction = getSupportFragmentManager().a();
				typeTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
				typeTransaction.a();
			}

			listFragment = new PoiListFragment();
			b.i.a.n listTransaction = getSupportFragmentManager().a();
			listTransaction.a(R.id.main_layout__main, listFragment);
			listTransaction.a();

			if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
				b.i.a.n detailsTransaction = getSupportFragmentManager().a();
				detailsTransaction.a(getSupportFragmentManager().a(R.id.main_layout__details));
				detailsTransaction.a();
			}

			detailFragment = new NorriZaFragment();
			detailFragment.valueListener = this;
			b.i.a.n detailTransaction = getSupportFragmentManager().a();
			detailTransaction.a(R.id.main_layout__details, detailFragment);
			detailTransaction.a();

			listFragment.itemListener = this;
		} else {
			if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				b.i.a.n typeTransaction = getSupportFragmentManager().a();
				typeTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
				typeTransaction.a();
			}

			// viewMode 1 puts the detail fragment in the main container and 2 puts the list there.
			// There is no default branch, so any other value adds no fragment.
			switch (viewMode) {

			case 1:
				detailFragment = new NorriZaFragment();

				b.i.a.n typeTransaction = getSupportFragmentManager().a();
				typeTransaction.a(R.id.main_layout__main, detailFragment);
				typeTransaction.a();

				break;
			case 2:
				listFragment = new PoiListFragment();

				b.i.a.n listTransaction = getSupportFragmentManager().a();
				listTransaction.a(R.id.main_layout__main, listFragment);
				listTransaction.a();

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
	 * Static setter that also returns the value, so a caller can assign and use it in one
	 * expression.
	 */
	public static int setViewMode(NorriZaHome home, int viewMode) {
		home.viewMode = viewMode;
		return viewMode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.addSearchItem(menu);

		// searchField can be null after addSearchItem. The adapter is created once and reused on
		// later menu rebuilds, but a new watcher and click listener are attached on every rebuild.
		if (searchField != null) {
			if (searchAdapter == null) {
				searchAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}
			searchField.setAdapter(searchAdapter);
			searchField.setHint(R.string.electronic_gate__hint_search);
			searchField.addTextChangedListener(new AddressSearchWatcher(this));
			searchField.setOnItemClickListener(new AddressItemClickListener(this));
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * detailFragment is used without a null check, so a detail fragment must exist before a list
	 * selection arrives.
	 */
	public void onItemSelected(GenericGeoPOI poi) {
		detailFragment.selectPoi(poi);
		MapDataCache.getInstance().poiExtras.selected = poi;
	}

	/**
	 * The selection is stored in the cache before the list is asked to highlight it. listFragment
	 * must be non-null here.
	 */
	public void showPoi(GenericGeoPOI poi) {
		MapDataCache.getInstance().poiExtras.selected = poi;
		listFragment.highlightSelectedPoi();
	}

	@Override
	public void onSelected(Object object) {
		// Throws ClassCastException if the value is not a GenericGeoPOI.
		showPoi((GenericGeoPOI) object);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case 6: // reload
				loadData();
				break;
			case 9: // voice search
				c.c.b.a.i.g.a.b_2.d(this);
				break;
			case 3: // overview
				// viewMode is updated before the fragments change and before the menu is
				// invalidated, so the rebuilt menu reflects the new mode.
				viewMode = 2;

				if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
					b.i.a.n t = getSupportFragmentManager().a();
					t.a(getSupportFragmentManager().a(R.id.main_layout__main));
					t.a();
				}

				detailFragment = new NorriZaFragment();

				b.i.a.n td = getSupportFragmentManager().a();
				td.a(R.id.main_layout__main, listFragment);
				td.a((String) null);
				td.a();

				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			case 2: // details

				viewMode = 1;

				if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
					b.i.a.n t = getSupportFragmentManager().a();
					t.a(getSupportFragmentManager().a(R.id.main_layout__main));
					t.a();
				}
				detailFragment = new NorriZaFragment();

				b.i.a.n detailTransaction = getSupportFragmentManager().a();
				detailTransaction.a(R.id.main_layout__main, detailFragment);
				detailTransaction.a((String) null);
				detailTransaction.a();
				getSherlock().dispatchInvalidateOptionsMenu();
				break;
			case 106: // help
				try {
					// The help text is treated as HTML and loaded with UTF-8 and no base URL.
					WebView wv = new WebView(this);
					wv.loadDataWithBaseURL(null, getString(R.string.electronic_gate__info_text),
							"text/html", "UTF-8", null);
					b.b.k.i.a_2 builder = new b.b.k.i.a_2(this, R.style.AppTheme_Dialog_Alert_F2m);

					builder.a(R.string.electronic_gate__info_title);
					builder.a(R.string.global__close, new CancelClickListener(this));
					builder.a.z = wv;
					AlertController.b_2 p = builder.a;
					p.y = 0;
					p.E = false;

					Dialog alertDialog = builder.a();
					alertDialog.show();

					// The message view can be absent when the dialog shows a custom view. The null
					// check covers that case, and when the view is present its links become
					// clickable.
					TextView htv = (TextView)alertDialog.getWindow().findViewById(android.R.id.message);
					if (htv != null) {
						htv.setMovementMethod(LinkMovementMethod.getInstance());
					}

				} catch (Exception e1) {
					// Any failure while building or showing the help dialog is printed, and menu
					// handling continues to the super call.
					e1.printStackTrace();
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		
		// A load still running when the activity is destroyed is cancelled first.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		
		super.onDestroy();
	}

}
