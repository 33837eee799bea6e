/*
 * Turns typing in the address search field into geocoding lookups. Once the text is long enough,
 * the watcher cancels the lookup stored in home.geocodingTask and starts a new one bounded by the
 * current city. When that lookup completes, the Address rows of home.searchAdapter are swapped for
 * the new results, and any other rows are left in place.
 */
package app.cam.ui;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.data.GeocodingTask;

import it.zalledor.free2move.cam.CamHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

import app.map.AppState;

import org.apache.commons.lang3.StringUtils;

/**
 * Listener class that handles typing in the address search field and auto-completing the user's text.
 */
public class AddressSearchWatcher implements TextWatcher
{
	/** Reference to the home activity. */
	public final CamHome home;

	/**
	 * Create a new instance.
	 * 
	 * @param home Reference to the home activity.
	 */
	public AddressSearchWatcher(final CamHome home){
	    this.home = home;
	}

	@Override
	public void afterTextChanged(final Editable s){

		
	}

	@Override
	public void beforeTextChanged(final CharSequence s,final int start,final int count,final int after){

		
	}

	@Override
	public void onTextChanged(final CharSequence s,final int start,final int before,final int count)
	{
		// Both checks use the untrimmed text, and the comparison is strict: with a threshold of 3,
		// the text "abc" starts nothing while "abcd" starts a lookup.
		if ( !StringUtils.equals(s,"")&&StringUtils.length(s)>home.getResources().getInteger(R.integer.parameters__address_completion_threshold)){
			if ( home.geocodingTask!=null){
			    // Only the newest task is kept in home.geocodingTask, so the previous one is
			    // cancelled before it is replaced.
			    home.geocodingTask.cancel(true);
			}
			
			home.geocodingTask=new GeocodingTask(home,AppState.getInstance(home).getCurrentCity().bounds,s.toString().trim()){
				@Override
				public void onPostExecute(final ArrayList<Address> result){
					@SuppressWarnings("unchecked")
					final ArrayList<Address> address=(ArrayList<Address>)result;

					int i=home.searchAdapter.items.size();
					// Walks backwards so that removing index i never shifts an entry not yet
					// visited; with three items it checks 2, 1, then 0.
					while ( --i>=0){
						if ( home.searchAdapter.items.get(i) instanceof Address){
						    home.searchAdapter.items.remove(i);
						}
					}

					// Notifies even when the result is null, so stale addresses disappear when a
					// lookup returns nothing.
					home.searchAdapter.notifyDataSetChanged();
					if ( address!=null){
					    home.searchAdapter.items.addAll(address);
					    home.searchAdapter.notifyDataSetChanged();
					}
				}

			};

			home.geocodingTask.execute();
		}
	}
}
