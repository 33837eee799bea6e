/*
 * Geocodes a free-text address off the main thread and keeps only the matches that AppState places
 * in the current city. Subclasses handle the returned list.
 */
package app.data;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLngBounds;

import app.map.AppState;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Async task geocoding an address and keeping only the results in the current city
 * 
 */
public abstract class GeocodingTask extends AsyncTask<Void,Void,ArrayList<Address>> {
	public String address;
	public Context context;
	

	public GeocodingTask(Context context, LatLngBounds bounds, String address){
		this.context = context;
		this.address = address;
	}
	
	
	/**
	 * perform the geocoding request
	 */
	@Override
	public ArrayList<Address> doInBackground(Void... params) {
		ArrayList<Address> addresses = null;
		try {
			Geocoder coder = new Geocoder(this.context.getApplicationContext());
			// With the flag set, the address field itself is rewritten: for example, "Via Roma 1"
			// becomes "Via Roma 1 " followed by the city name.
			if (this.context.getResources().getBoolean(R.bool.parameters__append_city_name_in_gecoding_request)) {
				this.address = String.format("%s %s", this.address, AppState.getInstance(this.context).getCurrentCity().name);
			}
			ArrayList<Address> unfilteredAddresses = null;
			// perform the geocoding search
			unfilteredAddresses = (ArrayList<Address>) coder.getFromLocationName(this.address,
					this.context.getResources().getInteger(R.integer.parameters__max_geocoding_results));

			addresses = new ArrayList<Address>();
			// Null entries are skipped, and the city check runs for each remaining match.
			for(Address address : unfilteredAddresses){
				if(address!=null){
					if(AppState.getInstance(this.context).isInCurrentCity(address)){
						addresses.add(address);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a geocoder I/O error or a missing current city, yields null,
			// so callers can tell an error from an empty list of matches.
			addresses = null;
		}
		return addresses;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}	
}
