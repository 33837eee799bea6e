/*
 * Requests one page of traffic incidents inside the map bounds and parses the reply with
 * Traffic.parsePagedList into a count-and-list pair. The constructor sets trafficType and query
 * before building the request body through toJson. Page size, index, optional center and type are
 * therefore fixed when the task is created.
 */
package app.map.task.traffic;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.traffic.Traffic;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class TrafficIncidentTask extends PagedPoiTask<Traffic>
{
	public int trafficType;

	@Override
	public Pair<Integer, ArrayList<Traffic>> doInBackground(Void... args)
	{
		Pair<Integer, ArrayList<Traffic>> traffic = null;

		try
		{
			traffic = Traffic.parsePagedList(HttpClientUtil.request(query, params, includeId));
		}
		catch (Exception e)
		{
			// On failure the trace is printed and null is returned, so callers must check for it.
			e.printStackTrace();
		}

		return traffic;
	}

	public TrafficIncidentTask(LatLngBounds bounds, String query, LatLng center, int pageIndex, int pageSize, boolean hasCenter, int trafficType, boolean includeId, String searchText)
	{
		super(bounds, query, center, pageIndex, pageSize, hasCenter, includeId, searchText);

		this.trafficType = trafficType;
		this.query = query;
		this.params = toJson();
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("llLat", bounds.southwest.latitude);
			jsonObject.put("llLon", bounds.southwest.longitude);
			jsonObject.put("urLat", bounds.northeast.latitude);
			jsonObject.put("urLon", bounds.northeast.longitude);

			jsonObject.put("getId", true);

			jsonObject.put("size", pageSize);
			jsonObject.put("index", pageIndex);

			// Center coordinates are sent only when a center exists, while getDist comes from
			// hasDistance in every case.
			if (center != null)
			{
				jsonObject.put("cenLat", center.latitude);
				jsonObject.put("cenLon", center.longitude);
			}
			jsonObject.put("getDist", hasDistance);

			jsonObject.put("type", trafficType);
			jsonObject.put("s", searchText);
		}
		catch (Exception e) { }

		return jsonObject;
	}
}
