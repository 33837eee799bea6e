/*
 * Builds the request body for a PoiCountTask over traffic items of one type inside the map bounds.
 * trafficType is set before buildParams runs because the body reads it.
 */
package app.map.task.traffic;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.PoiCountTask;

import org.json.JSONObject;

public abstract class TrafficTypedTask extends PoiCountTask
{
	public int trafficType;

	public TrafficTypedTask(LatLngBounds bounds, String query, String dataSourcesIds, LatLng center, int maxResults, int trafficType, boolean includeId, String searchText)
	{
		super(bounds, query, dataSourcesIds, center, maxResults, includeId, searchText);

		this.trafficType = trafficType;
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
			jsonObject.put("type", trafficType);
			jsonObject.put("s", searchText);

			// Center, distance and maxResults are added only when hasCenter is set, with dt fixed
			// at 0.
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
			// A failure here leaves params null instead of partly filled, so the request has no
			// body at all.
			jsonObject = null;
		}

		return jsonObject;
	}
}
