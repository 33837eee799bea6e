/*
 * Represents a camera point with a name and a URL on top of the located point, parsed from server
 * JSON either as a bare array or as an object with a count. compareTo orders cams by distance,
 * then by name. writeToParcel repeats the BaseGeoPOI fields and appends name and url, and
 * readFromParcel reads them back in that order through super.
 */
package it.zalledor.free2move.business.cam;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cam extends BaseGeoPOI implements Comparable<Cam>{



	public static final Parcelable.Creator<Cam> CREATOR = new Parcelable.Creator() {
		public Cam createFromParcel(Parcel in) {
			return new Cam(in);
		}

		public Cam[] newArray(int size) {
			return new Cam[size];
		}
	};

	public Cam() {
		super();
	}

	public Cam(Parcel in) {
		super(in);
	}

	public Cam(String id, LatLng location, String name, String url) {
		super(id, location);
		this.name = name;
		this.url = url;
	}

	public Cam(JSONObject json) throws JSONException {
		super(json);
	}

	public String name;
	public String url;
	
	/**
	 * The response must be a JSON array. Each element becomes a Cam, so a single element missing
	 * "n" or "u" makes the whole parse throw.
	 */
	public static ArrayList<Cam> parseList(String response) throws JSONException{
		JSONArray array = new JSONArray(response);
		ArrayList<Cam> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			list.add(new Cam(jsonObject));
		}
		return list;
	}
	
	public static Pair<Integer, ArrayList<Cam>> parseWithCount(String response) throws JSONException{
		// A null or empty response yields count -1 and an empty list. This tells it apart from a
		// parsed response, whose count defaults to 0 when "c" is absent.
		if (response == null || response.equals(""))
			return new Pair<Integer, ArrayList<Cam>>(-1, new ArrayList<Cam>());
		JSONObject json = new JSONObject(response);
	    Integer count = json.optInt("c", 0);
		JSONArray array = json.optJSONArray("objs");
		ArrayList<Cam> list = new ArrayList<>();
		// A missing "objs" array gives an empty list instead of an exception.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			list.add(new Cam(jsonObject));
		}
		return new Pair<Integer, ArrayList<Cam>>(count, list);
	}
	
	@Override
	public int compareTo(Cam another) {
 		// With a nonzero distance, this sorts by descending distance because another is compared
 		// to this: 5.0 comes before 2.0. Equal distances, or a zero distance on both cams, fall
 		// back to the name.
 		if(getDistance()!=0 || another.getDistance()!=0){
			int val = Double.valueOf(another.getDistance()).compareTo(Double.valueOf(getDistance()));
			if(val==0) return getName().compareTo(another.getName());
			else return	val;
		} else return	getName().compareTo(another.getName());
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		name = in.readString();
		url = in.readString();
	}

	@Override
	public void readFromJson(JSONObject json) throws JSONException{
		super.readFromJson(json);
		String nameResponse=json.getString("n");
		// Runs of whitespace, including tabs and newlines, collapse to one space: "Via  Roma\n
		// Nord" becomes "Via Roma Nord".
		name=nameResponse.replaceAll("\\s+"," ");
		url=json.getString("u");
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keeps the order readFromParcel expects: the four BaseGeoPOI fields first, then name,
		// then url.
		dest.writeString(id);
		dest.writeDouble(location.latitude);
		dest.writeDouble(location.longitude);
		dest.writeDouble(distance);
		dest.writeString(name);
		dest.writeString(url);
	}
}
