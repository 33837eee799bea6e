/*
 * Fetches a single POI count from a server endpoint in the background, sending the map bounds, the
 * search text and a centre as request parameters. Subclasses receive the count as the task result.
 */
package app.data;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONObject;

/**
 * Async task for counting operation on server
 * 
 */
public abstract class PoiCountTask extends AsyncTask<Void,Void,Integer> {
	// the count retrieved from the rest service
	public int count;
	public LatLngBounds bounds;
	public LatLng center;
	public boolean hasCenter;
	public int maxResults;
	public JSONObject params;
	public String label;
	public String url;
	public boolean isPost;
	public String searchText;
    
	public PoiCountTask(LatLngBounds bounds, String serverPoi, String label,
			LatLng center, int maxResults, boolean isPost, String searchText) {
		this.label = label;
		this.bounds = bounds;
		this.hasCenter = false;
		this.url = serverPoi;
		this.isPost = isPost;
		this.searchText = searchText;
		
		// This first build runs with hasCenter false and center unset. The second build below
		// replaces it with one that includes the centre fields, so hasCenter ends true.
		this.params = buildParams();

		this.center = center;
		this.maxResults = maxResults;
		this.hasCenter = true;
		this.url = serverPoi;
		this.isPost = isPost;
		this.searchText = searchText;

		this.params = buildParams();
	}	

	/**
	 * perform the JSON request to the server
	 */
	@Override
	public Integer doInBackground(Void... params) {
		try{
			// prepare and perform the request
			String content = HttpClientUtil.request(this.url, this.params, this.isPost);
			// The response text ends with the newline that readStream appends, and it is cut
			// before parsing: for example, "42\n" becomes 42. A null response throws here and
			// keeps the previous count.
			int count = Integer.parseInt(content.substring(0,content.length()-1));
			PoiCategory pois = new PoiCategory(count, this.label);
			this.count = pois.id;
		}catch(Exception ex){
			// on failure the previous count is kept
		}

		// and use it onResult
		return this.count;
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
			// With a null center, the coordinate lookup throws and the catch swallows it, so the
			// object is returned holding only the keys put so far.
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

}
