package it.zalledor.free2move.norriza;

import android.os.Bundle;
import android.view.View;

import app.common.core.AppState;
import app.map.BaseActivity;
import app.data.MapDataCache;
import app.norriza.map.NorriZaFragment;

import it.zalledor.temporealeataf.R;

/**
 * Map-only gate screen. In two-pane layouts the map goes into the details pane and the main
 * container is hidden.
 */
public class NorriZaMapActivity extends BaseActivity {

	public NorriZaFragment mapFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Any exception during creation, including one from super.onCreate, is printed and
		// swallowed. The activity can then stay open with a partial layout.
		try {
		 	super.onCreate(savedInstanceState);

			setContentView(R.layout.main_layout);
			setupActionBar();
			setupFragments();
			
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	@Override
	public void setupFragments() {
		
		if (twoPane == true) {
			// The main container is hidden rather than filled, so only the details pane shows in
			// two-pane mode.
			if (findViewById(R.id.main_layout__main) != null) {
				findViewById(R.id.main_layout__main).setVisibility(View.GONE);
			}
			
			if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
				b.i.a.n detailsTransaction = getSupportFragmentManager().a();
				detailsTransaction.a(getSupportFragmentManager().a(R.id.main_layout__details));
				detailsTransaction.a();
			}
			
			mapFragment = new NorriZaFragment();
			// The cached camera position is cleared before each new map fragment, so no earlier
			// view is carried over.
			MapDataCache.getInstance().cameraPosition = null;
			b.i.a.n mapTransaction = getSupportFragmentManager().a();
			mapTransaction.a(R.id.main_layout__details, mapFragment);
			mapTransaction.a();
		}
		else {
			if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
				b.i.a.n typeTransaction = getSupportFragmentManager().a();
				typeTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
				typeTransaction.a();
			}
			mapFragment = new NorriZaFragment();
			MapDataCache.getInstance().cameraPosition = null;
			b.i.a.n mapTransaction = getSupportFragmentManager().a();
			mapTransaction.a(R.id.main_layout__main, mapFragment);
			mapTransaction.a();
		}
	}

	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.electronic_gate__title));
		getSupportActionBar().setIcon(R.drawable.electronic_gate);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
