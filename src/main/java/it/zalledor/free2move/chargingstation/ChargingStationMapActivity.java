/*
 * Shows only the charging-station map, with no list. On every create, updateView places a new
 * ChargingStationMapFragment in the details container and hides the main container when two panes
 * are available; otherwise the map goes into the main container. Each rebuild clears the shared
 * cached camera position before the new map fragment is committed.
 */
package it.zalledor.free2move.chargingstation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.chargingstation.ChargingStationMapFragment;
import app.data.MapDataCache;

import it.zalledor.temporealeataf.R;

public class ChargingStationMapActivity extends BaseMapActivity
{
	public ChargingStationMapFragment mapFragment;
	
	
	@Override
	public void updateView()
	{
		if (hasTwoPanes)
		{
			// Hiding the main container in two-pane mode leaves the details pane as the only view
			// showing the map.
			if (findViewById(R.id.main_layout__main) != null)
				findViewById(R.id.main_layout__main).setVisibility(View.GONE);
			
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				ft.commit();
			}
			mapFragment = new ChargingStationMapFragment();
			// Clears the shared camera position so the new map does not start from a camera saved
			// earlier.
			MapDataCache.getInstance().cameraPosition = null;
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.main_layout__details, mapFragment);
			ft2.commit();
		}
		else
		{
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				ft.commit();
			}
			
			mapFragment = new ChargingStationMapFragment();
			MapDataCache.getInstance().cameraPosition = null;
			FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
			ft1.replace(R.id.main_layout__main, mapFragment);
			ft1.commit();
		}
	}
		
	
	public void setupActionBar()
	{
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.charging_station__title));
		getSupportActionBar().setIcon(R.drawable.charging_station);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any exception during creation is printed and swallowed, so the activity stays open with
		// whatever was built before the failure.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_layout);
			setupActionBar();
			updateView();
		}
		catch (Exception ex)
		{
			ex.getMessage();
			ex.printStackTrace();
		}
	}
}
