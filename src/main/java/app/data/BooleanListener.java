package app.data;

/**
 * Interface to be notified of a boolean value
 *
 */
public interface BooleanListener {		
	/**
	 * Single-method callback delivering one boolean value.
	 */
	public void onFlag(boolean value);
}
