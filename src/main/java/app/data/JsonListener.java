package app.data;

import org.json.JSONObject;

/**
 * Base interface for a JSON listener
 *
 */
public interface JsonListener {
	/**
	 * Receives a response already parsed into a JSONObject.
	 */
	public void onJsonResponse(JSONObject jobj);
}
