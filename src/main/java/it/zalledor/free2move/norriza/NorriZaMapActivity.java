/*
 * Shows only the NorriZaFragment detail view for the current city, with the same action-bar title,
 * subtitle and icon as NorriZaHome. On two-pane layouts the main container is hidden and the
 * fragment goes into the details container; on single-pane layouts it replaces whatever the main
 * container holds. Each rebuild clears MapDataCache.cameraPosition before the new fragment's
 * transaction is committed.
 */
package it.zalledor.free2move.norriza;

import android.os.Bundle;
import android.view.View;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.data.MapDataCache;
import app.norriza.map.NorriZaFragment;

import it.zalledor.temporealeataf.R;

public class NorriZaMapActivity extends BaseMapActivity {

	public NorriZaFragment mapFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// An exception thrown during creation, action-bar setup or the fragment build is printed.
		// The activity stays open with whatever had been built by then.
		try {
		 	super.onCreate(savedInstanceState);

			setContentView(R.layout.main_layout);
			setupActionBar();
			updateView();
			
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	@Override
	public void updateView() {
		
		if (hasTwoPanes == true) {
			// The main container is hidden rather than emptied, so any fragment already in it
			// stays attached.
			if (findViewById(R.id.main_layout__main) != null) {
				findViewById(R.id.main_layout__main).setVisibility(View.GONE);
			}
			
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
				androidx.fragment.app.FragmentTransaction detailsTransaction = getSupportFragmentManager().beginTransaction();
				detailsTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				detailsTransaction.commit();
			}
			
			mapFragment = new NorriZaFragment();
			// The commit is asynchronous, so the shared cache holds no camera position by the time
			// the new fragment is attached.
			MapDataCache.getInstance().cameraPosition = null;
			androidx.fragment.app.FragmentTransaction mapTransaction = getSupportFragmentManager().beginTransaction();
			mapTransaction.replace(R.id.main_layout__details, mapFragment);
			mapTransaction.commit();
		}
		else {
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				androidx.fragment.app.FragmentTransaction typeTransaction = getSupportFragmentManager().beginTransaction();
				typeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				typeTransaction.commit();
			}
			mapFragment = new NorriZaFragment();
			// Same reset as in the two-pane branch, before the fragment goes into the main
			// container.
			MapDataCache.getInstance().cameraPosition = null;
			androidx.fragment.app.FragmentTransaction mapTransaction = getSupportFragmentManager().beginTransaction();
			mapTransaction.replace(R.id.main_layout__main, mapFragment);
			mapTransaction.commit();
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
