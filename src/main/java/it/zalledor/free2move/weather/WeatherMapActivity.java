/*
 * Shows only the weather map, in whichever pane the current layout provides. In the two-pane
 * layout, updateView hides the main pane and puts a new WeatherMapFragment in the details pane;
 * otherwise the map goes into the main pane. In both cases any fragment already in the target pane
 * is removed, and the shared cached camera position is set to null. onCreate runs layout, action
 * bar and view setup as a single guarded block.
 */
package it.zalledor.free2move.weather;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.data.MapDataCache;
import app.weather.poi.WeatherMapFragment;

import it.zalledor.temporealeataf.R;

public class WeatherMapActivity extends BaseMapActivity{
	/**
	 * Points to the map fragment created by the latest updateView call.
	 */
	public WeatherMapFragment mapFragment;


	@Override
	public void updateView() {	

		if(hasTwoPanes){

			// in the two-pane layout only the details pane is shown
			if(findViewById(R.id.main_layout__main)!=null){
				((View)findViewById(R.id.main_layout__main)).setVisibility(View.GONE);
			}

			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__details)!=null ){
				FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
				tx.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				tx.commit();
			}
			mapFragment=new WeatherMapFragment();
			// Clearing the shared cameraPosition here, in both branches, discards any position
			// left by an earlier screen before the new map is attached.
			MapDataCache.getInstance().cameraPosition=null;
			FragmentTransaction tx2=getSupportFragmentManager().beginTransaction();
			tx2.replace(R.id.main_layout__details, mapFragment);
			tx2.commit();	

		}else{
			
			// Single-pane: the main pane is emptied and then filled with a fresh map.
			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main)!=null ){
				FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
				tx.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				tx.commit();
			}

			mapFragment=new WeatherMapFragment();
			MapDataCache.getInstance().cameraPosition=null;
			FragmentTransaction tx1=getSupportFragmentManager().beginTransaction();
			tx1.replace(R.id.main_layout__main, mapFragment);				
			tx1.commit();
		}	

	}

	public void setupActionBar(){
		getSupportActionBar().setDisplayShowTitleEnabled(true);		
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.weather__title));
		getSupportActionBar().setIcon(R.drawable.weather);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception from these steps is caught and its stack trace printed, and the activity
		// keeps whatever steps finished.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_layout);
			setupActionBar();
			updateView();
		}catch(Exception e){
			e.getMessage();
			e.printStackTrace();
		}
	}
}
