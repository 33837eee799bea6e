/*
 * Checked exception for network failures whose message is always "No network".
 */
package app.data;

public class NoNetworkException extends Exception {

	@Override
	public String getMessage() {
		return "No network";
	}

}
