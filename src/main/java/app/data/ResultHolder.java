package app.data;

import android.util.Pair;

import map.parcel.MapMarker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple class which manages the results received from the server and
 * graphical evidence in the map.
 * 
 * @param <T>
 */
public class ResultHolder <T> {
	/**
	 * The currently selected 
	 */
	public T current = null;
	
	/**
	 * The items that summarize the result
	 */
	public ArrayList<T> items = new ArrayList<T>();
	
	/**
	 * A mapping between the items received and the corresponding markers on the map
	 */
	public HashMap<T, MapMarker> cache = new HashMap<T, MapMarker>();	

	/**
	 * Used to get from the server the number of elements and corresponding POIs
	 * retrieved given parameters
	 */
	public Pair<Integer, ArrayList<T>> result = new Pair<Integer, ArrayList<T>>(0, new ArrayList<T>());
	
	/**
	 * leave all fields to default values
	 */
	public void reset () {
		// Also replaces result with a new (0, empty) pair.
		this.clearResult();
		this.current = null;
		this.items.clear();
		this.cache.clear();
	}

	/**
	 * set result to parameter
	 * @param value
	 */
	public void setResult (Pair<Integer, ArrayList<T>> value) {
		// Copies the pair only. value.second is the same list object the caller holds.
		this.result = Pair.create(value.first, value.second);
	}
	
	/**
	 * reset the result
	 */
	public void clearResult () {
		this.result = new Pair<Integer, ArrayList<T>>(0, new ArrayList<T>());
	}
	
	/**
	 * Is the result empty for this poi type or is there some result?
	 */
	public boolean isEmpty () {
		// A count of 5 with an empty list still counts as empty, and so does an empty list with
		// any count. A null count or a null list throws.
		return ( this.result == null ||
				 this.result.first == 0 || 
				 this.result.second.size() == 0 );
	}	
}
