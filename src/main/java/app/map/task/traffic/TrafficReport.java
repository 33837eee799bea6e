/*
 * Describes a user traffic report and serializes it to JSON, storing the result in json. A new
 * report starts with id -1, trust 4, and time and modified set to the same creation moment.
 * typeResource maps the incident type codes to display string ids.
 */
package app.map.task.traffic;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.temporealeataf.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficReport
{
	public int id;
	public String appId;
	public Date time;				// Date of initial report
	public Date modified;			// Date of modification of this report
	public LatLng location;
	public String comment;			// Report comment
	public int trust;				// Trust level 
	public int type;				// Type of incident (1 = abnormal traffic, 2 = accident, 4 = obstruction, 8 = road weather, 16 = road work)
	public JSONObject json;
	
	public TrafficReport()
	{
		id   = -1;
		trust = 4;
		time = new Date();
		modified = time;
	}
	
	public JSONObject toJson()
	{
		json = new JSONObject();
		try
		{
			json.put("id", id);
			json.put("apid", appId);
			json.put("time", String.format("/Date(%d)/", time.getTime()));
			// location must be set before toJson; a null location throws NullPointerException,
			// which this catch does not handle.
			json.put("lat", location.latitude);
			json.put("lon", location.longitude);
			json.put("com", comment);
			json.put("trust", trust);
			json.put("type", type);
			json.put("mod", String.format("/Date(%d)/", modified.getTime()));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}

	public static int typeResource(int type)
	{
		switch (type)
		{
		case 2:
			return R.string.traffic_new_data__accident;
		
		case 1:
			return R.string.traffic_new_data__abnormal_traffic;
		
		case 4:
			return R.string.traffic_new_data__obstruction;
		
		case 16:
			return R.string.traffic_new_data__road_work;
		
		case 8:
			return R.string.traffic_new_data__road_weather;
			
		// Any other value, such as 0 or 3, falls back to the abnormal traffic text.
		default:
			return R.string.traffic_new_data__abnormal_traffic;
		}
	}
}
