package app.data;

/**
 * Interface to be notified of a value for a parameterized class
 *
 * @param <T> type for the parameterized object
 */
public interface ValueListener<T> {
	/**
	 * Single-method callback delivering one value of type T.
	 */
	public void onValue(T value);
}
