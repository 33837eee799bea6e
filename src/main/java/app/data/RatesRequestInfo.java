/*
 * Request that carries five integer rates in addition to the fields ApiRequest serialises.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which holds rate values of a request
 * 
 */
public class RatesRequestInfo extends ApiRequest {
	public int driveRate;
	public int routeRate;
	public int stopRate;
	public int stopRouteRate;
	public int userInfoRate;
	
	public RatesRequestInfo (String user) {
		super(user);
	}
	
	/**
	 * Adds the rates under short keys to the result of super.toJson() and keeps it in json. A
	 * failed put is printed, and the partly filled object is returned.
	 */
	@Override
	public JSONObject toJson () {
		this.json = super.toJson();
		try {
			this.json.put("drate", this.driveRate);
			this.json.put("rrate", this.routeRate);
			this.json.put("srate", this.stopRate);
			this.json.put("srrate", this.stopRouteRate);
			this.json.put("uirate", this.userInfoRate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this.json;
	}
}
