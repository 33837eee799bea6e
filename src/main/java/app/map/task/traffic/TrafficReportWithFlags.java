/*
 * Adds seven boolean flags to the JSON body produced by ApiRequest, writing them under short keys
 * next to the superclass fields.
 */
package app.map.task.traffic;

import app.data.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficReportWithFlags extends ApiRequest
{
	public TrafficReportWithFlags(String appId)
	{
		super(appId);
	}

	public boolean okInfo;
	public boolean okTrafficCause;
	public boolean okTrafficInfo;
	public boolean okRoadWorkInfo;
	public boolean okPosTraffic;
	public boolean okPosRoadWork;
	public boolean okAreaRoadWork;

	@Override
	public JSONObject toJson()
	{
		// The base object is extended in place, so json ends up holding the superclass fields plus
		// these flags.
		json = super.toJson();

		try
		{
			json.put("okadinfo", okInfo);
			json.put("okafarearw", okAreaRoadWork);
			json.put("okposrw", okPosRoadWork);
			json.put("okpostr", okPosTraffic);
			json.put("okrwinfo", okRoadWorkInfo);
			json.put("oktrinfo", okTrafficInfo);
			json.put("oktrcause", okTrafficCause);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}
}
