package it.zalledor.free2move;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import app.map.BaseMapActivity;
import app.map.AppState;
import app.data.HttpClientUtil;
import app.data.Region;
import app.data.ServiceNames;
import app.gms.parcel.MapHelper;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash Screen
 */
public class SplashScreen extends SherlockFragmentActivity {
	/**
	 * Default splash time in milliseconds. A non-zero resource value replaces it before the wait.
	 */
	public long splashDurationMillis = 5000;
	public Thread splashThread;
	public long startTimeMillis;
	/**
	 * Cleared when the user taps the go-on link or the activity is destroyed, so the background
	 * thread does not call continueToApp or show a dialog afterwards.
	 */
	public volatile boolean autoAdvance = true;
	
	/**
	 * Create the application splash screen.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash_screen);
		
		// The registry call and the wait run here, off the UI thread. All view work is posted back
		// with runOnUiThread.
		this.splashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized(this){
						ArrayList<Region> cities = null;

						String registryUrl = getString(R.string.parameters__registry_url);
						// The ServiceNames fields are filled before the registry request and
						// before any later screen starts.
						setServiceNames();

						// initialize the application state
						final AppState appState = AppState.getInstance(SplashScreen.this);

						// get the list of cities from the server
						String responseString = null;
			        		
						// call the registry web service and get the list of sub-regions.
						responseString = HttpClientUtil.request(registryUrl, buildRequestParams(), false);
			        		
						// A null or empty reply leaves cities null, and that null is still stored
						// in AppState.
						if (responseString != null && !responseString.equals(""))
						{
							JSONArray responseArray = new JSONArray(responseString);
				
							cities = new ArrayList<Region>();
				
							for (int i = 0; i < responseArray.length(); i++)
							{
								JSONObject curRegion = responseArray.getJSONObject(i);
				        				    			
								cities.add(new Region(curRegion));
							}
						}
			        		
						// Cities follow the registry's array order, which the city dialog later
						// uses as its index.
						appState.setCities(cities);
			
						// wait for the required time
						startTimeMillis = System.currentTimeMillis() - startTimeMillis;
			        		
						// A non-zero resource value overrides the 5000 ms default and also shows
						// the go-on link. Zero keeps the default and shows no link.
						if (getResources().getInteger(R.integer.parameters__show_splash_millis) != 0){
							splashDurationMillis = getResources().getInteger(R.integer.parameters__show_splash_millis);
					        	
							// Aggiungo il link cliccabile
							runOnUiThread(new Runnable() {
								   public void run(){
									   TextView textButton = (TextView) findViewById(R.id.splash_screen__go_on);
									   textButton.setVisibility(View.VISIBLE);
									   // underline the text
									   textButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
									   textButton.setOnClickListener(new View.OnClickListener()
									   {   
									      @Override
									      public void onClick(View v) 
									      {
									    	  // Continues at once. The flag set first stops the
									    	  // waiting thread from advancing again.
									    	  autoAdvance = false;
									    	  continueToApp();
									    	  // Without a current city the dialog shown needs this activity.
									    	  if (AppState.getInstance(SplashScreen.this).getCurrentCity() != null)
										      SplashScreen.this.finish();
									      }
									   });
								   }
								});
						}
			
						// startTimeMillis now holds the time elapsed since onCreate. For example,
						// with a duration of 5000 and 1200 elapsed, it sleeps 3800 ms. It does not
						// sleep if the elapsed time is already past the duration.
						if (startTimeMillis < splashDurationMillis) Thread.sleep(splashDurationMillis - startTimeMillis);
			        		
						// launch the next activity
						if (autoAdvance)
							continueToApp();
					}
				} catch (Exception e) {
					// Any failure above, network or JSON, ends up here. Nothing is shown once the
					// flag is cleared. Otherwise the dialog is shown whether or not this second
					// request throws.
					if (!autoAdvance) return;
					try{
						HttpClientUtil.request("https://www.google.it/",new JSONObject(),false);
						runOnUiThread(new Runnable() {
					          @Override
					          public void run() {
					        	  showNoNetworkDialog();
					          }});
					}catch(Exception e2){
						//se è sollevata un'eccezione c'è qualcosa che non va con la connessione ad internet
						runOnUiThread(new Runnable() {
					          @Override
					          public void run() {
					        	  showNoNetworkDialog();
					          }});
					}
				}
			}
		};
		
		// Start the splash screen and record the start time.
		this.startTimeMillis = System.currentTimeMillis();
		this.splashThread.start();
	}
	
	@Override
	protected void onDestroy() {
		autoAdvance = false;
		this.splashThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Create a dailog window to choose a city.
	 */
	public void showCityDialog(){
		AlertDialog.Builder builder = 
			new AlertDialog.Builder(SplashScreen.this, 
					R.style.AppTheme_Dialog_Alert_F2m); 
		builder.setTitle(R.string.home__choose_a_city);

		// Item i of the dialog is cities.get(i), so the index that comes back in onClick maps
		// straight to a city.
		final String[] cityNames = new String[AppState.getInstance(SplashScreen.this).cities.size()];

		for (int i = 0; i < AppState.getInstance(SplashScreen.this).cities.size(); i++)
		{
			cityNames[i] = AppState.getInstance(SplashScreen.this).cities.get(i).name;
		}

		builder.setItems(cityNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position
				// of the selected item

				final AppState appState = AppState.getInstance(SplashScreen.this);
				appState.currentCity = appState.cities.get(which).id;
				appState.setCurrentCity(appState.currentCity);
				BaseMapActivity.checkVersionAndStart(SplashScreen.this);
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}
	
	/**
	 * The close button also finishes the splash activity.
	 */
	public void showNoNetworkDialog(){
		try{
			AlertDialog.Builder builder = 
					new AlertDialog.Builder(SplashScreen.this, 
							R.style.AppTheme_Dialog_Alert_F2m); 
				builder.setMessage(getString(R.string.global__no_network_connection_or_out_of_date));
				builder.setPositiveButton(R.string.global__close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}});
				AlertDialog dialog = builder.create();
				dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Select the current city when possible, otherwise ask the user for it, then start the app.
	 */
	public void continueToApp() {
		// This can run on the splash thread or from a click. The dialog is always posted to the UI
		// thread.
		final AppState appState = AppState.getInstance(this);
		
		// set current city to only city
		if (appState.cities != null && appState.cities.size() == 1){
			// A single city is always selected, even if another current city was stored earlier.
			appState.currentCity = appState.cities.get(0).id;
			appState.setCurrentCity(appState.currentCity);
		}
		// ask the user to select a current city
		else if (appState.getCurrentCity() == null) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					if (appState.cities == null) showNoNetworkDialog();
					else showCityDialog();
				}});
			
			// Startup continues from the dialog's click handler instead.
			return;
		}
		
		// launch the appropriate activity
		BaseMapActivity.checkVersionAndStart(SplashScreen.this);
	}
    
    /**
     * Any exception is only printed, so the returned object may lack the keys that come after the
     * failing one.
     */
    public JSONObject buildRequestParams()
	{
		JSONObject params = new JSONObject();
		
		try {
		    // application name, include authentication parameters
			params.put("applicationid", this.getString(R.string.parameters__application_id));
			
			// language
			String culture = String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
			// For example "it-IT". If the locale has no country, this gives "it-".
			params.put("culture", culture);
			
			// authentication
			params.put("session", MapHelper.hashWithTimeBucket(this.getString(R.string.parameters__authentication_password)));
			
		} catch (JSONException e) {
			e.printStackTrace();
			e.getMessage();
		}catch(Exception e){
			e.printStackTrace();
			e.getMessage();
		}
		
		return params;
	}
    
 // Set the http values for the different services
    public void setServiceNames () {
    	ServiceNames.parkList = getResources().getString(R.string.home__parks_service_name);
    	ServiceNames.stopList = getResources().getString(R.string.home__stop_points_service_name);
    	ServiceNames.pagedLines = getResources().getString(R.string.home__line_service_name);
    	ServiceNames.trafficSearch = getResources().getString(R.string.home__traffic_service_name);
    	ServiceNames.journeyPlanner = getResources().getString(R.string.home__direction_service_name);
    	ServiceNames.vmsList = getResources().getString(R.string.home__vms_service_name);
    	ServiceNames.camList = getResources().getString(R.string.home__cam_service_name);
    	ServiceNames.trainStationList = getResources().getString(R.string.home__train_station_service_name);
    	ServiceNames.welbeViaList = getResources().getString(R.string.home__bike_sharing_service_name);
    	ServiceNames.scheduledEvents = getResources().getString(R.string.home__scheduled_event_service_name);
    	ServiceNames.welroRen = getResources().getString(R.string.home__traffic_segments_service_name);
    	ServiceNames.weatherList= getResources().getString(R.string.home__weather_service_name);
    	ServiceNames.pollutionList= getResources().getString(R.string.home__pollution_service_name);
    	ServiceNames.wifiList= getResources().getString(R.string.home__wifi_service_name);
    	ServiceNames.news= getResources().getString(R.string.home__news_service_name);
    	ServiceNames.parkSearch = getResources().getString(R.string.home__park_search_service_name);
    	ServiceNames.stopPointSearch = getResources().getString(R.string.home__stop_point_search_service_name);
    	ServiceNames.lineSearch = getResources().getString(R.string.home__line_search_service_name);

	}
}
