/*
 * Holds one record sent to a traffic service and converts it to JSON, also storing the result in
 * the public json field. Dates are written as "/Date(milliseconds)/" strings, and the query
 * parameters go into a nested array under "uns".
 */
package app.map.task.service;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficRecord
{
	public int serviceId;
	public String instanceId;
	public String inputText;
	public Date date;
	public Double latitude;
	public Double longitude;
	public String comment;
	public QueryParam[] items;
	public JSONObject json;

	public TrafficRecord(int serviceId, String instanceId, String inputText, Date date, Double latitude, Double longitude, String comment, QueryParam[] items)
	{
		this.serviceId = serviceId;
		this.instanceId = instanceId;
		this.inputText = inputText;
		this.date = date;
		this.latitude = latitude;
		this.longitude = longitude;
		this.comment = comment;
		this.items = items;
	}

	public JSONObject toJson()
	{
		json = new JSONObject();

		JSONArray itemsJsonArray = new JSONArray();

		// items must be non-null, or this loop throws before any field is written.
		for (QueryParam item : items)
		{
			itemsJsonArray.put(item.toJson());
		}

		try
		{
			json.put("sid", serviceId);
			json.put("iid", instanceId);
			json.put("in", inputText);
			// For example, a date at millisecond 1000 becomes "/Date(1000)/". A null date throws
			// NullPointerException, which the JSONException catch does not handle.
			json.put("t",  String.format("/Date(%d)/", date.getTime()));
			json.put("lat", latitude);
			json.put("lon",  longitude);
			json.put("c",  comment);
			json.put("uns", itemsJsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}
}
