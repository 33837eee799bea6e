/*
 * Base for background tasks that fetch a list of POIs. It holds the endpoint name in query and a
 * JSON parameter object built from the bounds, the search text and, when given, a centre and a
 * result cap. Subclasses perform the request and supply onResult.
 */
package app.data;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Async Task for doing rest request
 * 
 * @param <T>
 *
 */
public abstract class PoiListTask<T> extends AsyncTask<Void,Void,ArrayList<T>> {
	public String query;
	public LatLngBounds bounds;
	public LatLng center;
	public boolean hasCenter;
	public int maxResults;
	public JSONObject params;
	
	public boolean includeId;
	public String searchText;
	
	public PoiListTask(LatLngBounds bounds, String query, boolean includeId, String searchText){
		this.bounds = bounds;
		this.hasCenter = false;
		this.query = query;
		this.includeId = includeId;
		this.searchText = searchText;
		
		this.params = buildParams();
	}

	/**
	 * The chained constructor first builds parameters without a centre; this one then sets the
	 * centre fields and rebuilds, so params matches the final state.
	 */
	public PoiListTask(LatLngBounds bounds, String query, LatLng center, int maxResults,
			boolean includeId, String searchText) {
		// start with parent's initialization
		this(bounds, query, includeId, searchText);

		this.center = center;
		this.maxResults = maxResults;
		this.hasCenter = true;
		this.query = query;
		this.includeId = includeId;
		this.searchText = searchText;

		this.params = buildParams();
	}
	
	public JSONObject buildParams () {
		// build default options
		JSONObject params = new JSONObject();
		try {
			params.put("llLat", this.bounds.southwest.latitude);
			params.put("llLon", this.bounds.southwest.longitude);
			params.put("urLat", this.bounds.northeast.latitude);
			params.put("urLon", this.bounds.northeast.longitude);
			params.put("getId", true);
			params.put("s", this.searchText);
			// getDist is sent only with a centre, together with a fixed dt of 0 and maxResults. A
			// null center makes the lookup throw, and the swallowed exception leaves those keys
			// partly set.
			if (this.hasCenter) {
				params.put("getDist", this.hasCenter);
				params.put("dt", Math.round(0));
				params.put("cenLat", this.center.latitude);
				params.put("cenLon", this.center.longitude);
				params.put("maxResults", this.maxResults);
			}

		} catch (Exception e) {
		}

		return params;
	}	
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void onResult () {
		
	}

	/**
	 * Called before cancel(true) on teardown; the task holds nothing else to free.
	 */
	public void release() {
	}
}
