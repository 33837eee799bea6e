/*
 * Turns typing in the home screen's search box into background geocoding lookups limited to the
 * current city's bounds. Each new lookup first cancels the previous one, then replaces the Address
 * entries in the shared search adapter when it completes.
 */
package app.vms.ui;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import it.zalledor.free2move.vms.VmsHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class AddressSearchWatcher implements TextWatcher{
	
	public final VmsHome home;
	
	public AddressSearchWatcher(VmsHome home){
		this.home = home;
	}

	@Override
	public void afterTextChanged(Editable editable) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// A lookup starts only when the text is non-empty and longer than the completion threshold
		// resource, so shorter edits leave the current suggestions as they are.
		if( !org.apache.commons.lang3.StringUtils.equals(s, "") && org.apache.commons.lang3.StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold) ){
			
			if(home.addressTask != null){
				home.addressTask.cancel(true);
			}
			
			home.addressTask = new GeocodingTask(home, AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim()){
				@Override
				public void onPostExecute(ArrayList<Address> data) {
					ArrayList<Address> list = (ArrayList<Address>) data;
					// Walks backwards so that removing an entry does not shift the indexes still
					// to be visited. Only Address entries are dropped and other item types stay.
					for(int i = home.searchAdapter.items.size(); --i >= 0; ){
						if(home.searchAdapter.items.get(i) instanceof Address){
							home.searchAdapter.items.remove(i);
						}
					}
					home.searchAdapter.notifyDataSetChanged();
					// A null result leaves the list with its old addresses already removed.
					if(list!=null){
						home.searchAdapter.items.addAll( list );
						home.searchAdapter.notifyDataSetChanged();
					}
				}
			};
			home.addressTask.execute();
		}
		
	}	

}
