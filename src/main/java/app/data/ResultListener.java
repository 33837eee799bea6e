package app.data;

import java.util.ArrayList;

/**
 * Generic interface to be notified of asynchronous operations completion
 *
 * @param <T> type for result data
 */
public interface ResultListener<T> {
	/**
	 * Called upon result/error
	 */
	public void onResult(int count, ArrayList<T> data, int available);
}
