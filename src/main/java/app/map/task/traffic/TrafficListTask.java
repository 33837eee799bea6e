/*
 * Requests traffic items inside the map bounds and parses them with Traffic.parseList. One
 * constructor sends only bounds, type and search text. The other also passes a center and a
 * maximum result count to the superclass. Both set trafficType before buildParams runs, because
 * the body reads it.
 */
package app.map.task.traffic;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.traffic.Traffic;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class TrafficListTask extends PoiListTask<Traffic>
{
	public int trafficType;

	@Override
	public ArrayList<Traffic> doInBackground(Void... args)
	{
		ArrayList<Traffic> traffic = null;

		try
		{
			// query and params are inherited fields; params is the object built in the
			// constructor.
			traffic = Traffic.parseList(HttpClientUtil.request(query, params, includeId));
		}
		catch (Exception e) { }

		return traffic;
	}

	public TrafficListTask(LatLngBounds bounds, String query, int trafficType, boolean includeId, String searchText)
	{
		super(bounds, query, includeId, searchText);

		this.trafficType = trafficType;
		this.query = query;
		this.params = buildParams();
	}

	public TrafficListTask(LatLngBounds bounds, String query, LatLng center, int maxResults, int trafficType, boolean includeId, String searchText)
	{
		super(bounds, query, center, maxResults, includeId, searchText);

		this.trafficType = trafficType;
		this.query = query;
		this.params = buildParams();
	}

	@Override
	public JSONObject buildParams()
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("llLat", bounds.southwest.latitude);
			jsonObject.put("llLon", bounds.southwest.longitude);
			jsonObject.put("urLat", bounds.northeast.latitude);
			jsonObject.put("urLon", bounds.northeast.longitude);

			jsonObject.put("getId", true);
			jsonObject.put("type", trafficType);
			jsonObject.put("s", searchText);

			// Distance, center and maxResults are added only when hasCenter is set, with dt sent
			// as 0 in that case.
			if (hasCenter)
			{
				jsonObject.put("getDist", hasCenter);
				jsonObject.put("dt", 0);
				jsonObject.put("cenLat", center.latitude);
				jsonObject.put("cenLon", center.longitude);
				jsonObject.put("maxResults", maxResults);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}
}
