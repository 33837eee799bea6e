/*
 * Parses one service result object, keeping its id and type and decoding the "qt" string as a
 * nested JSON array of query details.
 */
package app.map.task.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficQueryResult
{
	public int id;
	public int type;
	public TrafficQueryDetail detail;

	public TrafficQueryResult(JSONObject json) throws JSONException
	{
		id = json.getInt("id");
		// Read only so that a missing field throws
		json.getInt("sid");
		type = json.getInt("t");

		String rawQueryResult = json.getString("qt");
		JSONArray queryResultArray = new JSONArray(rawQueryResult);
		ArrayList<TrafficQueryDetail> details = new ArrayList<TrafficQueryDetail>();

		for (int j = 0; j < queryResultArray.length(); j++)
		{
			JSONObject jsonObject = queryResultArray.getJSONObject(j);
			details.add(new TrafficQueryDetail(jsonObject));
		}

		// An empty array leaves detail null. Later entries are still parsed, so a malformed one
		// throws, but only the first is kept.
		detail = details.size() > 0 ? details.get(0) : null;

		json.getDouble("lat");
		json.getDouble("lon");
		json.getInt("s");
	}
}
