package app.data;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Async task for doing paged requests to the server
 * 
 * @param <T>
 *
 */
public abstract class PagedPoiTask<T> extends AsyncTask<Void,Void,Pair<Integer,ArrayList<T>>>{
	public LatLngBounds bounds;
	public LatLng center;
	/**
	 * Sent as "index" and "size"; they are not checked here.
	 */
	public int pageIndex;
	public int pageSize;
	public boolean hasDistance;	
	public String query;
	public boolean includeId;
	public String searchText;	
	

	public JSONObject params;

	/**
	 * To instantiate you must pass at least the bounds of the query and the
	 * page to retrieve
	 * 
	 * @param bounds
	 * @param pageIndex
	 * @param pageSize
	 */
	public PagedPoiTask(LatLngBounds bounds,  String serverPoi,
			LatLng center, int pageIndex, int pageSize,
			boolean hasDistance, boolean includeId, String searchText){
		this.bounds = bounds;
		this.center = center;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.hasDistance = hasDistance;
		this.query = serverPoi;
		this.includeId = includeId;
		this.searchText = searchText;
		
		this.params = toJson();
	}
	
	/**
	 * Unlike the other tasks, this always sends the center fields, and getDist follows
	 * hasDistance.
	 */
	public JSONObject toJson () {
		JSONObject params = new JSONObject();
		
		try {
			params.put("llLat", this.bounds.southwest.latitude);
			params.put("llLon", this.bounds.southwest.longitude);
			params.put("urLat", this.bounds.northeast.latitude);
			params.put("urLon", this.bounds.northeast.longitude);
			params.put("getId", true);
			params.put("size", this.pageSize);
			params.put("index", this.pageIndex);
			if (this.center != null) {
				params.put("cenLat", this.center.latitude);
				params.put("cenLon", this.center.longitude);
			}
			params.put("getDist", this.hasDistance);
			params.put("s", this.searchText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}
	
	/**
	 * Called to get the results of the AsyncTask
	 */
	public void onResult () {
		
	}
	
	/**
	 * Called before starting requests
	 */
	public void onBeforeFetch(){
		
	}

	@Override
	public void onPreExecute() {
		// The hook runs on the UI thread before doInBackground starts.
		this.onBeforeFetch();
		
		super.onPreExecute();
	}

}
