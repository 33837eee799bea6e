/*
 * Fetches service results inside the map bounds in the background and parses the response array
 * into TrafficQueryResult objects. The constructor stores serviceId and language before calling
 * buildParams because the request body reads both. doInBackground then sends that stored body with
 * the inherited query.
 */
package app.map.task.service;

import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TrafficServiceTask extends PoiListTask<TrafficQueryResult>
{
	public int serviceId;
	public String language;

	@Override
	public ArrayList<TrafficQueryResult> doInBackground(Void... params)
	{
		ArrayList<TrafficQueryResult> services;

		try
		{
			// this.params is the body built in the constructor; the bare name params here would be
			// the unused varargs argument.
			String rawResult = HttpClientUtil.request(query, this.params, includeId);

			JSONArray jsonArray = new JSONArray(rawResult);

			services = new ArrayList<TrafficQueryResult>();

			for (int j = 0; j < jsonArray.length(); j++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(j);

				services.add(new TrafficQueryResult(jsonObject));
			}
		}
		catch (Exception e)
		{
			// Any failure, whether network or parsing, yields null rather than a partial list, so
			// callers must treat null as an error.
			services = null;
		}

		return services;
	}

	public TrafficServiceTask(LatLngBounds bounds, String dataSourcesIds, int serviceId, String language, boolean includeId, String searchText)
	{
		super(bounds, dataSourcesIds, includeId, searchText);

		this.serviceId = serviceId;
		this.language = language;
		this.params = buildParams();
	}

	@Override
	public JSONObject buildParams()
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			// The lower-left corner goes under llLat/llLon and the upper-right corner under
			// urLat/urLon.
			jsonObject.put("llLat", bounds.southwest.latitude);
			jsonObject.put("llLon", bounds.southwest.longitude);
			jsonObject.put("urLat", bounds.northeast.latitude);
			jsonObject.put("urLon", bounds.northeast.longitude);
			jsonObject.put("serviceId", serviceId);
			jsonObject.put("lang", language);
			jsonObject.put("s", searchText);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}
}
