package it.zalledor.free2move.weather;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import b.i.a.n;

import app.AppState;
import app.map.BaseActivity;
import app.data.MapDataCache;
import app.weather.poi.WeatherMapFragment;

import it.zalledor.temporealeataf.R;

/**
 * Stand-alone screen that shows only the weather map.
 */
public class WeatherMapActivity extends BaseActivity{
	public WeatherMapFragment mapFragment;


	@Override
	public void setupSecondsPanelFragments() {	

		if(isMultiPane){

			// in the two-pane layout only the details pane is shown
			if(findViewById(R.id.main_layout__main)!=null){
				((View)findViewById(R.id.main_layout__main)).setVisibility(View.GONE);
			}

			if(getSupportFragmentManager().a(R.id.main_layout__details)!=null ){
				n tx=getSupportFragmentManager().a();
				tx.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__details));
				tx.a();
			}
			mapFragment=new WeatherMapFragment();
			// Clearing the cached camera position keeps the new map from reusing the position of
			// an earlier one.
			MapDataCache.getInstance().cameraPosition=null;
			n tx2=getSupportFragmentManager().a();
			tx2.a(R.id.main_layout__details, mapFragment);
			tx2.a();	

		}else{
			
			if(getSupportFragmentManager().a(R.id.main_layout__main)!=null ){
				n tx=getSupportFragmentManager().a();
				tx.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__main));
				tx.a();
			}

			mapFragment=new WeatherMapFragment();
			MapDataCache.getInstance().cameraPosition=null;
			n tx1=getSupportFragmentManager().a();
			tx1.a(R.id.main_layout__main, mapFragment);				
			tx1.a();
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
		// Any exception during setup is printed and swallowed, so the activity stays up with
		// whatever part was set up.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_layout);
			setupActionBar();
			setupSecondsPanelFragments();
		}catch(Exception e){
			e.getMessage();
			e.printStackTrace();
		}
	}
}
