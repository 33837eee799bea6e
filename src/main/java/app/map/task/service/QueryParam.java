/*
 * Pairs a numeric id with a text value and serializes them as a small JSON object under the keys
 * "qid" and "v".
 */
package app.map.task.service;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryParam
{
	public int id;
	public String value;

	public QueryParam(int id, String value)
	{
		this.id = id;
		this.value = value;
	}

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("qid", id);
			jsonObject.put("v", value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}
}
