/*
 * Keeps app-wide settings and the chosen city in one shared instance, which getInstance creates
 * under a lock and fills from the default shared preferences. The city list is not loaded here; it
 * must be passed to setCities before getCurrentCity, getCityIdAt, updateSelectedPoi or
 * isInCurrentCity can work. getCurrentCity returns null until then, or when the stored id matches
 * no region. For each id, notification throttling stores the last send time in preferences:
 * setNotificationSent writes it and shouldSendNotification compares it with a delay taken from the
 * current city.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;

import app.data.NamedLatLng;
import app.data.Region;

import app.maps.delegate.GoogleMapWrapper;
import com.google.android.gms.maps.model.LatLng;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Date;

public class AppState {
	public static final Object lock = new Object();
	public static AppState instance = null;
	public Context context = null;
	public SharedPreferences prefs = null;
	
	/**
	 * The delay is read in seconds from the city's UserNotificationSendDelay parameter and
	 * defaults to 30 s. For example, with "60" the timeout is 60000 ms, so after a send at
	 * 1,000,000 ms this returns true only once the clock passes 1,060,000. An id never sent reads
	 * as 0, so it passes once the clock exceeds the timeout.
	 */
	public Boolean shouldSendNotification(int id) {
		Region.Source.Param delayParam = getCurrentCity()
				.findSource("UserNotificationInsert")
				.findParam("UserNotificationSendDelay");

		long timeOutMillis;
		if (delayParam != null && delayParam.value != null)
			timeOutMillis = Long.valueOf(delayParam.value) * 1000L;
		else
			timeOutMillis = 30000L;

		Date d = new Date();
		long currentTimeMillis = d.getTime();

		long lastSentTimeMillis = this.prefs.getLong(
				  "PREF_KEY__USERNOTIFICATIONLASTSEND" + id, 0);
		
		// The comparison is strict, so exactly at the boundary nothing is sent.
		return ((currentTimeMillis > (lastSentTimeMillis + timeOutMillis)));
	}

	
	/**
	 * Stays -1 when preferences hold no city.
	 */
	public int currentCity = -1;
	
	/**
	 * Each id has its own key. commit writes synchronously, so the next shouldSendNotification
	 * already sees the new time.
	 */
	public void setNotificationSent(int id, long time) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("PREF_KEY__USERNOTIFICATIONLASTSEND" + id, time);
		editor.commit();
	}
	public Boolean termsAccepted = false;
	public int versionCode = 0;
	public ArrayList<Region> cities = null;
	public boolean ready = false;
	public NamedLatLng selectedPoi;
	
	/**
	 * Falls back to the current city's centre and name. It switches to the device position,
	 * labelled as "my position", only when a location is given and the first region containing it
	 * is the current city.
	 */
	public void updateSelectedPoi(Location location) {
		selectedPoi = new NamedLatLng(getCurrentCity().location, getCurrentCity().name);
		
		if (location != null) {
			LatLng poi = new LatLng(location.getLatitude(), location.getLongitude());
			if (getCurrentCity().id == this.getCityIdAt(poi))
				selectedPoi = new NamedLatLng(poi, this.context.getString(R.string.global__my_position));
		}		
	}
	
	/**
	 * The city id is stored as a string. If the key holds an int instead, getString throws, the
	 * catch reads the int, and setCurrentCity rewrites it as a string so later starts take the
	 * first path.
	 */
	public AppState(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		try {
			this.currentCity = Integer.valueOf(this.prefs.getString("PREF_KEY__CURRENT_CITY", "-1"));	
		}
		catch (Exception e) {
			this.currentCity = this.prefs.getInt("PREF_KEY__CURRENT_CITY", -1);
			this.setCurrentCity(this.currentCity);
		}
		
		this.termsAccepted = this.prefs.getBoolean("term_of_use",
				false);

		this.versionCode = this.prefs.getInt("version_code",
				0);
	
		// Set only after every preference above has been read.
		this.ready  = true;
	}
	
	public boolean isInCurrentCity(Address geocoderObject) {
		return getCurrentCity().bounds.contains(new LatLng(geocoderObject.getLatitude(), geocoderObject.getLongitude()));
	}
	
	/**
	 * Scans regions in list order and returns the first whose bounds contain the point, so with
	 * overlapping bounds the earlier region wins. Returns -1 if none match; cities must already be
	 * set.
	 */
	public int getCityIdAt(LatLng poiLocation) {
		for (Region r : this.cities) {
			if (r.bounds.contains(poiLocation))
				return r.id;
		}
		
		return -1;
	}
	
	public int getCityIdAt(final Location poiLocation) {
		LatLng poi = new LatLng(poiLocation.getLatitude(),
				poiLocation.getLongitude());
		return this.getCityIdAt(poi);
	}
	
	/**
	 * The map type is stored as a string and parsed here; the default comes from a string
	 * resource.
	 */
	public int getMapType() {
		int mapType = Integer.valueOf(this.prefs.getString(
				"PREF_KEY__MAP_TYPE", context
						.getString(R.string.preferences__map_type_default)));

		// a stored map type of 0 falls back to the normal map
		if (mapType == 0) 
			mapType = GoogleMapWrapper.MAP_TYPE_NORMAL;
	
		return mapType;
	}
	
	public void setCurrentCity(int currentCity) {
		this.currentCity = currentCity; 
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("PREF_KEY__CURRENT_CITY", String.valueOf(currentCity));
		editor.commit();
	}
	
	/**
	 * Synchronizing on lock makes concurrent first calls build a single instance. After that the
	 * context argument is ignored.
	 */
	public static AppState getInstance(Context context) {
		synchronized (AppState.lock) {
			if (AppState.instance == null)
				AppState.instance = new AppState(context);
			return AppState.instance;
		}
	}

	/**
	 * Copies the list, so later adds or removes on the caller's list do not change this one.
	 */
	public void setCities(ArrayList<Region> cities) {
		this.cities = new ArrayList<Region>(cities);
	}

	public Region getCurrentCity() {
		if (this.cities != null) {
			int idx = this.cities.indexOf(new Region(this.currentCity));
			if (idx != -1)
				return this.cities.get(idx);
		}
		
		return null;
	}
}
