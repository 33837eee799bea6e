/*
 * Gets one location for a callback. requestLocation checks which of the GPS and network providers
 * are enabled and registers a listener for each enabled one. It then answers from the providers'
 * last known fixes. Either listener, on a fix, cancels the timer if one is set, passes the
 * location to the shared callback field and unregisters both listeners. That field must therefore
 * be set, as requestLocation does first, before a listener can fire.
 */
package app.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;

/**
 * helper class to create a quick request for location
 * Manages a listener and returns via callback object construction
 */
public class LocationFinder {

	public LocationManager locationManager;
	public Timer timer;
	public Callback callback;

	public boolean gpsEnabled = false;
	public boolean networkEnabled = false;

	public LocationListener gpsListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (timer != null)
				timer.cancel();

			callback.onLocation(location);

			locationManager.removeUpdates(this);
			locationManager.removeUpdates(networkListener);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public LocationListener networkListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (timer != null)
				timer.cancel();

			callback.onLocation(location);

			locationManager.removeUpdates(this);
			locationManager.removeUpdates(gpsListener);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public abstract static class Callback {
		public abstract void onLocation(Location location);
	}

	/**
	 * Requests current location to callback
	 * 
	 * @param c
	 * @return Whether location provider is enabled
	 */
	public boolean requestLocation(Context context, Callback c) {
		// Stored before anything else because the listeners read this field, not the argument.
		callback = c;

		try {
			// Fetched once and reused by later calls. If the lookup fails, the provider checks
			// throw, and their catches leave both flags with their earlier values.
			if (locationManager == null)
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
		} catch (Exception ex) {
			ex.getMessage();
		}

		try {
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.getMessage();
		}

		try {
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.getMessage();
		}

		// don't start listeners if no provider is enabled
		if (!gpsEnabled && !networkEnabled)
			return false;

		if (gpsEnabled)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0, gpsListener);

		if (networkEnabled)
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);

		// Both listeners are unregistered right after registration, so the answer comes from the
		// last known fixes rather than from a new one.
		try {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);

			Location net_loc = null, gps_loc = null;
			if (gpsEnabled)
				gps_loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (networkEnabled)
				net_loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// Picks the newer fix by timestamp; on a tie the network fix is used.
				if (gps_loc.getTime() > net_loc.getTime())
					c.onLocation(gps_loc);
				else
					c.onLocation(net_loc);
				return true;
			}

			if (gps_loc != null) {
				c.onLocation(gps_loc);
				return true;
			}
			if (net_loc != null) {
				c.onLocation(net_loc);
				return true;
			}

			// Neither provider has a fix: the callback still runs, with null, and the method
			// returns true.
			c.onLocation(null);
		} catch (Exception e) {
			// On failure the timer and listeners are cleared and the callback gets null, so the
			// callback is called on this path too.
			e.printStackTrace();

			if (timer != null)
				timer.cancel();

			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);

			c.onLocation(null);
		}

		return true;
	}
}
