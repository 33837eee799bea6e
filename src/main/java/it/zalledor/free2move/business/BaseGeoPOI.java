/*
 * Adds a map position and a distance to the id-based point of interest, and converts both to and
 * from JSON and Parcel. The Parcel and JSON constructors hand off to BasePOI, which calls the
 * overridden readFromParcel or readFromJson. Subclass reading therefore runs from there.
 */
package it.zalledor.free2move.business;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGeoPOI extends BasePOI {
	public LatLng location;
	public double distance;
	
	public BaseGeoPOI() {
		super();
	}

	public BaseGeoPOI(Parcel in) {
		super(in);
	}

	public BaseGeoPOI(String id, LatLng location) {
		super(id);
		this.location = location;
	}

	public BaseGeoPOI(JSONObject json) throws JSONException {
		super(json);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// Latitude is read before longitude, matching the order writeToParcel writes them.
		location = new LatLng(in.readDouble(), in.readDouble());
		distance = in.readDouble();
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	@Override
	public void readFromJson(JSONObject json) throws JSONException {
		super.readFromJson(json);
		// Key "y" is latitude and "x" is longitude, and a missing key throws JSONException. "d" is
		// optional and leaves distance unchanged (0.0 on a new object).
		location = new LatLng(json.getDouble("y"), json.getDouble("x"));
		if (!json.isNull("d"))
			distance = json.getDouble("d");
	}
	/**
	 * Each put failure is only printed. The keys match readFromJson, so the result can be read
	 * back.
	 */
	public  JSONObject toJson(){
		JSONObject json = new JSONObject();

		try {
			json.put("id",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("y", location.latitude);
			json.put("x", location.longitude);
			json.put("d", distance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public LatLng getLocation() {
		return location;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id directly instead of calling super, in the order readFromParcel reads: id,
		// latitude, longitude, distance.
		dest.writeString(id);
		dest.writeDouble(location.latitude);
		dest.writeDouble(location.longitude);
		dest.writeDouble(distance);
	}


}
