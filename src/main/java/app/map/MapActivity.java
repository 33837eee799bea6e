/*
 * Hosts the map screens and passes data updates to them. In two-pane mode it puts an
 * ExtendedMapScreen in the main container and a MapScreen in the details container, and registers
 * itself as their panel, around-me and POI listener; in single-pane mode viewMode chooses which of
 * the two fills the main container. The update callbacks refresh one MapScreen layer and fit its
 * camera when the matching category in the shared MapDataCache requests is selected and has a
 * positive id. The bounds callbacks tell the ExtendedMapScreen to show or load the matching list.
 */
package app.map;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.AroundMeCallback;
import app.data.MapBoundsListener;
import app.data.MapDataCache;
import app.data.PoiCategory;
import app.data.PoiListener;
import app.util.StringUtils;
import it.zalledor.free2move.business.BasePOI;
import it.zalledor.temporealeataf.R;

/**
 * In two-pane mode the activity is wired into both screens it creates, so their callbacks arrive
 * at the methods below.
 */
public abstract class MapActivity extends BaseMapActivity implements
		PoiListener<BasePOI>, MapBoundsListener, AroundMeCallback {

	/**
	 * A new instance is created on each map rebuild and on each map-mode menu choice; the update
	 * callbacks and onPoiSelected call it directly, so one must have been created before they run.
	 */
	public MapScreen mapScreen;
	/**
	 * The bounds callbacks read and write its aroundMeListener, so this screen must exist before
	 * any of them is called.
	 */
	public ExtendedMapScreen extendedScreen;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide main_layout__main and main_layout__details, the two containers
		// that every later fragment lookup uses.
		setContentView(R.layout.main_layout);

		configureActionBar();
		
		Bundle extras = getIntent().getExtras();
		boolean poiToSearchFor = false;
		if (extras != null) {
			// Missing extras and a missing key both leave the flag false.
			poiToSearchFor = extras.getBoolean("POI_TO_SEARCH_FOR", false);
		}
		// A fresh start that is not a POI search opens in list mode through showList. A restored
		// instance or a POI search rebuilds the screens from the current viewMode, which is not
		// reset on that path.
		if (savedInstanceState == null && poiToSearchFor == false) {
			this.viewMode = 2; // extended screen
			showList();
		} else {
			updateView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag defaults to true, so the first resume with no stored value also clears the
		// cache and rebuilds the view, once a position has been chosen.
		if (AppState.getInstance(this).prefs.getBoolean("PREF_KEY__IS_DIRTY", true) && AppState.getInstance(this).selectedPoi != null) {
			// The flag is cleared and committed before the cache is cleared. Later resumes skip
			// this block until something stores true again. commit writes synchronously.
			SharedPreferences.Editor editor = AppState.getInstance(this).prefs.edit();
			editor.putBoolean("PREF_KEY__IS_DIRTY", false);
			editor.commit();
			// The cache is reset before updateView, so the new screens are created after the
			// reset.
			MapDataCache.getInstance().clearAll();
			updateView();
		}
	}


	@Override
	public void updateView() {
		// hasTwoPanes comes from the base class. The two-pane path ignores viewMode and always
		// shows both screens side by side.
		if (hasTwoPanes) {
			// remove the current fragment
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__main);
			if (f != null) {
				// Removal and replacement are separate transactions; the same pattern repeats for
				// the details container below.
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			extendedScreen = new ExtendedMapScreen();
			// Only this two-pane path assigns listeners to the new screens; the single-pane
			// branches below create screens without setting these fields.
			extendedScreen.panelListener = this;
			extendedScreen.aroundMeListener = this;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_layout__main, extendedScreen);
			transaction.commit();

			// remove the current fragment
			Fragment f2 = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
			if (f2 != null) {
				FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
				transaction2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				transaction2.commit();
			}
			mapScreen = new MapScreen();
			mapScreen.poiListener = this;
			FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
			transaction2.replace(R.id.main_layout__details, mapScreen);
			transaction2.commit();

			// Commits run asynchronously. Flushing them here lets findFragmentById return the new
			// fragments right away, which the update callbacks' check on the details container
			// relies on.
			getSupportFragmentManager().executePendingTransactions();

		} else {// single pane

			// remove the current fragment
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__main);
			if (f != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			FragmentTransaction transaction;
			// Any viewMode other than 1 or 2 leaves the main container empty after the removal
			// above.
			switch (viewMode) {
			case 1: // map screen
				mapScreen = new MapScreen();
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__main, mapScreen);
				transaction.commit();
				break;
			case 2: // extended screen
				extendedScreen = new ExtendedMapScreen();
				transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__main, extendedScreen);
				transaction.commit();
				break;
			default:
				break;
			}
		}
	}

	
	public void configureActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The title is the current city's name from AppState, read once when the activity is
		// created.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.around_me__title));
		getSupportActionBar().setIcon(R.drawable.icon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added before the superclass call, so the superclass receives the menu with
		// them already in it.
		addMenuItems(menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 6 delegates to showList. Ids 2 and 3 set viewMode and put a new map or list screen in
		// the main container. Any other id falls through unchanged.
		switch (item.getItemId()) {
		case 6:
			showList();
			break;
		case 2: {
			viewMode = 1;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
			mapScreen = new MapScreen();
			FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
			// The removal above is a separate transaction and is not on the back stack, so popping
			// this entry undoes only the replace.
			transaction2.addToBackStack(null);
			transaction2.replace(R.id.main_layout__main, mapScreen);
			transaction2.commit();
			break;
		}
		case 3: {
			viewMode = 2;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
			extendedScreen = new ExtendedMapScreen();
			FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
			transaction2.addToBackStack(null);
			transaction2.replace(R.id.main_layout__main, extendedScreen);
			transaction2.commit();
			break;
		}
		default:
			break;
		}
		// The superclass result is returned for every id, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onPoiSelected(BasePOI poi) {
		// Goes to whichever MapScreen was created most recently.
		mapScreen.showPoi(poi);
	}
	
	
	// Each update refreshes the map layer and fits the camera when the category is selected and has items
	
	@Override
	public void updateCams() {
		// The refresh runs only when the details container holds a fragment and its a() result is
		// non-null; otherwise the call does nothing. The fragment is cast to SupportMapFragment,
		// so anything placed in that container must be one.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateCams();
			// The category is found by its count name in MapDataCache requests. Fitting needs both
			// selected and id above zero: a selected category with id 0 refreshes the layer but
			// leaves the camera where it is.
			if (((PoiCategory) StringUtils.findByName("CamCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("CamCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateChargingStations() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateChargingStations();
			// Charging stations are gated by the ChargingStationCount entry.
			if (((PoiCategory) StringUtils.findByName("ChargingStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("ChargingStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateWelbeVia() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateWelbeVia();
			if (((PoiCategory) StringUtils.findByName("WelbeViaCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("WelbeViaCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateParks() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateParks();
			if (((PoiCategory) StringUtils.findByName("ParkCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("ParkCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateWifi() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateWifi();
			// The wifi layer is gated by the WiFiCount entry.
			if (((PoiCategory) StringUtils.findByName("WiFiCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("WiFiCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateTraffic() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateTraffic();
			// The traffic layer is looked up under TrafficTypeCount.
			if (((PoiCategory) StringUtils.findByName("TrafficTypeCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("TrafficTypeCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateVms() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateVms();
			if (((PoiCategory) StringUtils.findByName("VmsCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("VmsCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateWeather() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateWeather();
			if (((PoiCategory) StringUtils.findByName("WeatherCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("WeatherCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateScheduledEvents() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateScheduledEvents();
			if (((PoiCategory) StringUtils.findByName("ScheduledEventCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("ScheduledEventCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateStops() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateStops();
			if (((PoiCategory) StringUtils.findByName("StopCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("StopCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateEnvironment() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			// This callback drives the pollution layer, and the PollutionCount entry gates its
			// camera fit.
			mapScreen.updatePollution();
			if (((PoiCategory) StringUtils.findByName("PollutionCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("PollutionCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	@Override
	public void updateTrainStations() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout__details);
		if (f != null && ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details)).a() != null) {
			mapScreen.updateTrainStations();
			// Train stations are gated by the TrainStationCount entry, the same one the
			// train-station bounds callback checks.
			if (((PoiCategory) StringUtils.findByName("TrainStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected &&
					((PoiCategory) StringUtils.findByName("TrainStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).id > 0) {
				mapScreen.fitCamera();
			}
		}
	}

	
	// Each bounds callback detaches the listener while the list is updated: a selected category
	// shows its results, otherwise it is loaded for the given bounds.

	@Override
	public void onWelbeViaBoundsChanged(LatLngBounds bounds) {
		// The listener is always set back to this afterwards, even if it was null or a different
		// object on entry. If the show or load call throws, it stays null.
		extendedScreen.aroundMeListener = null;
		// Example: with WelbeViaCount selected, the results are shown and bounds goes unused; with
		// it unselected, the list is loaded for bounds.
		if (((PoiCategory) StringUtils.findByName("WelbeViaCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showWelbeViaResults();
		} else {
			extendedScreen.loadWelbeViaList(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onChargingStationBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("ChargingStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showChargingStationResults();
		} else {
			extendedScreen.loadChargingStations(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onCamBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("CamCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showCamResults();
		} else {
			extendedScreen.loadCams(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onParkBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("ParkCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showParkResults();
		} else {
			extendedScreen.loadParks(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onPollutionBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		// Pollution uses the PollutionCount entry, the same one updateEnvironment checks.
		if (((PoiCategory) StringUtils.findByName("PollutionCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showPollutionResults();
		} else {
			extendedScreen.loadPollution(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onStopBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("StopCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showStopResults();
		} else {
			extendedScreen.loadStops(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onScheduledEventBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("ScheduledEventCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showScheduledEventResults();
		} else {
			extendedScreen.loadScheduledEvents(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onWeatherBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("WeatherCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showWeatherResults();
		} else {
			extendedScreen.loadWeather(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onVmsBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("VmsCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showVmsResults();
		} else {
			extendedScreen.loadVms(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onTrafficBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		// Traffic uses the TrafficTypeCount entry here as well.
		if (((PoiCategory) StringUtils.findByName("TrafficTypeCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showTrafficResults();
		} else {
			extendedScreen.loadTraffic(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onWifiBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		if (((PoiCategory) StringUtils.findByName("WiFiCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showWifiResults();
		} else {
			extendedScreen.loadWifi(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}

	@Override
	public void onTrainStationBoundsChanged(LatLngBounds bounds) {
		extendedScreen.aroundMeListener = null;
		// As in the other bounds callbacks, extendedScreen must exist and the TrainStationCount
		// entry must be found in requests.
		if (((PoiCategory) StringUtils.findByName("TrainStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests)).selected) {
			extendedScreen.showTrainStationResults();
		} else {
			extendedScreen.loadTrainStations(bounds);
		}
		extendedScreen.aroundMeListener = this;
	}
	
}
