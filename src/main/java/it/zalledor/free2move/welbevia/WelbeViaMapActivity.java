package it.zalledor.free2move.welbevia;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.welbevia.WelbeViaFragment;
import app.data.MapDataCache;

import it.zalledor.temporealeataf.R;

public class WelbeViaMapActivity
	extends  BaseSearchActivity
{
	public WelbeViaFragment mapFragment;

	
	/**
     * Rebuild the user interface.
     */
	@Override
	public void updateView()
	{
		// Two panes hide the main container and place the map in the details pane.
		if (this.hasTwoPanes)
		{
			// remove the list (no need to worry about two-pane calls)
			if (findViewById(R.id.main_layout__main) != null)
				findViewById(R.id.main_layout__main).setVisibility(View.GONE);
			
			// put up the map
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
			{
				FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
				fragTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				fragTransaction.commit();
			}
			
			this.mapFragment = new WelbeViaFragment();
			// clear the previous camera position
			MapDataCache.getInstance().cameraPosition = null;
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.replace(R.id.main_layout__details, this.mapFragment);
			fragTransaction.commit();
		}
		else
		{
			// put up the map in the current main layout
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
			{
				FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
				fragTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				fragTransaction.commit();
			}
			
			this.mapFragment = new WelbeViaFragment();
			// clear the previous camera position
			MapDataCache.getInstance().cameraPosition = null;
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.replace(R.id.main_layout__main, this.mapFragment);
			fragTransaction.commit();
		}
	}
	
	
	public void setupActionBar() {
		// set title
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
		// A current city must be set. A null city throws here and is caught in onCreate.
		this.getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		this.getSupportActionBar().setSubtitle(WelbeViaMapActivity.this.getString(R.string.bike_sharing__title));
		this.getSupportActionBar().setIcon(R.drawable.bike_sharing);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike WelbeViaHome, the view is rebuilt on every create, including a restored one.
        // Exceptions are only printed.
        try{
		    super.onCreate(savedInstanceState);
			this.setContentView(R.layout.main_layout);
			
			// set up the action bar
			this.setupActionBar();
			
			this.updateView();
		}catch(Exception e){
			e.getMessage();
			e.printStackTrace();
		}
    }
}
