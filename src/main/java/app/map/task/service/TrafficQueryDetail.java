/*
 * Reads one query entry from JSON, requiring integer "tid" and "lid" fields but keeping only the
 * "q" text.
 */
package app.map.task.service;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficQueryDetail
{
	public String query;

	public TrafficQueryDetail(JSONObject json) throws JSONException
	{
		json.getInt("tid");
		json.getInt("lid");
		query = json.getString("q");
	}
}
