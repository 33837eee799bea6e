/*
 * Base request model that serializes its public fields into a JSONObject, also kept in the json
 * field. The constructor fills only apid, trust (4) and the current time. Callers set com, reqId,
 * lat and lon before calling toJson.
 */
package app.data;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {
	public String apid;
	public Date time;
	public String com;
	public int trust;
	public String reqId;
	public double lat;
	public double lon;
	
	public JSONObject json;
	
	public ApiRequest(String apid) {
		this.apid = apid;
		this.trust = 4;
		this.time = new Date();
	}
	
	public JSONObject toJson() {		
		json = new JSONObject();
		
		try {
			json.put("apid", apid);
			// Time goes out in the "/Date(milliseconds)/" form, e.g. "/Date(1000)/".
			json.put("time", String.format("/Date(%d)/", time.getTime()));
			json.put("com", com);
			json.put("trust", trust);
			json.put("reqid", reqId);
			json.put("lat", lat);
			json.put("lon", lon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
}
