/*
 * Runs address geocoding on ParkHome's search text as the user types. When the city offers a
 * park-search service, it also runs a park search, and it merges both result sets into
 * home.searchAdapter. Each qualifying change cancels the tasks stored on home before starting new
 * ones, so only the latest query's tasks keep running. Address results replace earlier Address
 * rows and park results replace earlier Park rows; entries of other kinds stay in the list.
 */
package app.park.ui;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.data.GeocodingTask;
import app.data.ServiceNames;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.park.tasks.ParkListRequest;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.park.ParkHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class ParkSearchWatcher implements TextWatcher{
	
	public final ParkHome home;
	
	public ParkSearchWatcher(ParkHome home) {
		this.home = home;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text must be non-empty and longer than the threshold. With a threshold of 2, the
		// third character starts a search. The trimmed text is what gets sent.
		if(!org.apache.commons.lang3.StringUtils.equals(s, "") && org.apache.commons.lang3.StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)){
			
			if(home.addressTask!=null){
				home.addressTask.cancel(true);	
			}
			
			home.addressTask = new GeocodingTask(home, AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim()){
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(ArrayList<Address> result) {
					ArrayList<Address> addresses = (ArrayList<Address>) result;
					int size = home.searchAdapter.items.size();
					// The loop runs from the end so that removals do not shift indexes it has not
					// visited yet.
					while(--size >= 0 ){
						if(home.searchAdapter.items.get(size) instanceof Address){
							home.searchAdapter.items.remove(size);
						}
					}
					// Old addresses are cleared even when geocoding returns null, so stale address
					// rows disappear.
					home.searchAdapter.notifyDataSetChanged();
					
					if(addresses != null){
						home.searchAdapter.items.addAll(addresses);
					    home.searchAdapter.notifyDataSetChanged();
					}
				};
			};
			home.addressTask.execute();
			
			if(AppState.getInstance(home).getCurrentCity().getService(ServiceNames.parkSearch) != null){
				
				if(this.home.parkTask !=null){
					this.home.parkTask.cancel(true);	
				}
				
				home.parkTask = new ParkListRequest(AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim(), AppState.getInstance(home).getCurrentCity().getService(ServiceNames.parkSearch).url, home.getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(home.getString(R.string.parameters__authentication_password))){
					@SuppressWarnings("unchecked")
					@Override
					public void onPostExecute(ArrayList<Park> result) { 	
						ArrayList<Park> poiList = (ArrayList<Park>) result;
						// A null park result shows the no-network dialog and keeps the existing
						// park rows.
						if(poiList!=null){
														
							int size = home.searchAdapter.items.size();
							while(--size >= 0 ){
								if(home.searchAdapter.items.get(size) instanceof Park){
									home.searchAdapter.items.remove(size);
								}
							}
							home.searchAdapter.notifyDataSetChanged();
							
							home.searchAdapter.items.addAll(poiList);
						    home.searchAdapter.notifyDataSetChanged();
						}else {
							home.showNoNetworkDialog();
						}
					};
				};
				home.parkTask.execute();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}

}
