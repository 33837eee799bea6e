package app.data;

/**
 * Interface to be notified of two boolean flags
 *
 */
public interface FlagListener {		
	/**
	 * Both parameters are booleans; flagName carries a flag value, not a name.
	 */
	public void onFlags(boolean flagName, boolean value);
}
