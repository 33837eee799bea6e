/*
 * Describes a geographic region parsed from server JSON: its id, name, bounding box, a location
 * point, and its named data sources, each with optional key/value parameters. Lookups by name
 * return the first match or null.
 */
package app.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region {

	public int id;
	
	public String name;
	
	public LatLngBounds bounds;
	
	public LatLng location;
	
	public ArrayList<Region.Source> sources = new ArrayList<Region.Source>();
	
	public Region (int id) {
		this.id = id;
	}
	
	/**
	 * Every key is required, so a missing id, n, corner coordinate, lulat, lulng or ss array
	 * throws JSONException. Sources are added in array order.
	 */
	public Region(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.name = json.getString("n");
		this.bounds = new LatLngBounds(
					new LatLng(json.getDouble("lllat"), json.getDouble("lllng")),
					new LatLng(json.getDouble("urlat"), json.getDouble("urlng")));
		this.location = new LatLng(json.getDouble("lulat"), json.getDouble("lulng"));
		JSONArray list = json.getJSONArray("ss");
		for (int i = 0; i < list.length(); i++) {
			JSONObject elem = (JSONObject) list.getJSONObject(i);
			this.sources.add(new Region.Source(elem));
		}
	}

	public LatLngBounds getBounds () {
		return this.bounds;
	}

	// two regions are equal if they have same id
	@Override
	public boolean equals(Object o) {
		// Equality uses only the id; a non-null argument must be a Region, or the cast throws.
		if (o == null)
			return false;
		Region other = (Region)o;
		return this.id == other.id;
	}
	
	public static class Source {
		public class Param {
			public String key;
			public String value;
			
			public Param (JSONObject json) throws JSONException {
				this.key = json.getString("k");
				this.value = json.getString("v");
			}
			
			public String getKey () {
				return key;
			}
		}
		
		public String name;
		
		public String url;
		
		public ArrayList<Param> params;

		public Source(String name) {
			this.name = name;
		}
		
		/**
		 * sn and url are required; pp is optional, and without it params stays null rather than
		 * empty.
		 */
		public Source (JSONObject json) throws JSONException {
			this.name = json.getString("sn");
			this.url = json.getString("url");
			JSONArray pp = json.optJSONArray("pp");
			if (pp != null) {
				this.params = new ArrayList<Region.Source.Param>();
				for (int i = 0; i < pp.length(); i++) {
					JSONObject elem = (JSONObject) pp.getJSONObject(i);
					this.params.add(new Param(elem));
				}
			}
		}
		
		public Param findParam (String key) {
			// Returns null when the source was built without a pp array. Returns
			// the first match, or null if none.
			if (this.params == null)
				return null;
			for (Param p : this.params)  {
				if (p.key.equals(key))
					return p;
			}
			return null;
		}
		
		/**
		 * getParameter and getSetting are aliases of findParam.
		 */
		public Param getParameter (String key) { return findParam(key); }

		public Param getSetting (String key) { return findParam(key); }

		public ArrayList<Param> getParams() {
			return params;
		}

		// two sources are equals if their names are equals
		@Override
		public boolean equals(Object o) {
			// Sources compare by name alone, so two with equal names but different urls are equal.
			Source other = (Source) o;
			return this.name.equals(other.name);
		}
	}
	
	/**
	 * Walks the sources in order and returns the first whose name matches, or null; getService
	 * below is an alias.
	 */
	public Source findSource (String name) {
		for (Region.Source s : this.sources) {
			if (s.name.equals(name))
				return s;
		}
		return null;
	}

	public Source getService (String name) { return findSource(name); }
}
