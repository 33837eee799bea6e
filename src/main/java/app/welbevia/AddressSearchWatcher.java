/*
 * Reacts to each change of the search box text by starting an asynchronous address lookup and, for
 * cities that have a "WelbeViaSearch" source, a park lookup. Both lookups are limited to the
 * current city's bounds. Each task is stored on the home activity, so a newer keystroke cancels
 * the one still running. When a task finishes, it replaces only its own kind of entry (Address or
 * Park) in the shared search adapter list. Addresses and parks therefore share one list whichever
 * task finishes first.
 */
package app.welbevia;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;
import app.park.tasks.ParkListRequest;

import it.zalledor.free2move.welbevia.WelbeViaHome;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import app.gms.parcel.MapHelper;

/**
 * Looks up addresses and, when the city supports it, bike sharing parks
 * matching the text typed in the search box.
 */
public class AddressSearchWatcher implements TextWatcher {

	/**
	 * Activity whose task fields and search adapter are the shared state read and replaced on
	 * every keystroke.
	 */
	public final WelbeViaHome home;

	public AddressSearchWatcher(final WelbeViaHome home) {
		this.home = home;
	}

	/**
	 * Left empty; all the work happens in onTextChanged.
	 */
	@Override
	public void afterTextChanged(final Editable paramEditable) {
	}

	@Override
	public void beforeTextChanged(final CharSequence paramCharSequence,
	    final int paramInt1, final int paramInt2, final int paramInt3) {
	}

	@Override
	public void onTextChanged(final CharSequence query, final int paramInt1,
	    final int paramInt2, final int paramInt3) {
		// Only non-empty queries longer than the configured threshold are looked up. With a
		// threshold of 2, "ab" is ignored and "abc" starts a search. Shorter text leaves the
		// previous results in the list.
		if (!org.apache.commons.lang3.StringUtils.equals(query, "")
		    && org.apache.commons.lang3.StringUtils.length(query) >
		    this.home.getResources().getInteger(
		        R.integer.parameters__address_completion_threshold)) {

			// Cancels the earlier lookup so a result for an older query does not land after the
			// newer one.
			if (this.home.addressTask != null) {
				this.home.addressTask.cancel(true);
			}

			// The query is trimmed, so leading or trailing spaces do not change the lookup.
			this.home.addressTask = new GeocodingTask(this.home,
			    AppState.getInstance(this.home).getCurrentCity().bounds, query
			        .toString().trim()) {
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(final ArrayList<Address> result) {
					final ArrayList<Address> addresses =
					    (ArrayList<Address>) result;
					// drop the previous address results, keep the parks
					int i = AddressSearchWatcher.this.home.searchAdapter.items
					    .size();
					// Walks the list backwards so that removing an index does not shift the
					// entries still to be checked.
					while (--i >= 0) {
						if (AddressSearchWatcher.this.home.searchAdapter.items
						    .get(i) instanceof Address) {
							AddressSearchWatcher.this.home.searchAdapter.items
							    .remove(i);
						}
					}

					// Notifies even when the new result is null, so the old addresses still
					// disappear from the list.
					AddressSearchWatcher.this.home.searchAdapter
					    .notifyDataSetChanged();

					// A null result leaves the list with parks only.
					if (addresses != null) {
						AddressSearchWatcher.this.home.searchAdapter.items
						    .addAll(addresses);

						AddressSearchWatcher.this.home.searchAdapter
						    .notifyDataSetChanged();
					}
				}
			};
			this.home.addressTask.execute();

			// Parks are searched only when the current city has a WelbeViaSearch config.
			// Otherwise the list holds addresses only.
			if (AppState.getInstance(this.home).getCurrentCity()
			    .findSource("WelbeViaSearch") != null) {

				if (this.home.parkTask != null) {
					this.home.parkTask.cancel(true);
				}

				// The park search is centered on the selected POI position and capped at the
				// configured maximum number of results. It uses POST when the boolean parameter is
				// set and sends the value MapHelper.hashWithTimeBucket derives from the configured
				// password.
				this.home.parkTask = new ParkListRequest(AppState.getInstance(
				    this.home).getCurrentCity().bounds,
				    query.toString().trim(), AppState
				        .getInstance(this.home).getCurrentCity()
				        .findSource("WelbeViaSearch").url,
				    AppState.getInstance(this.home).selectedPoi.position,
				    this.home.getResources().getInteger(
				        R.integer.parameters__bike_sharing_search_max_results),
				    4096, this.home.getResources().getBoolean(
				        R.bool.parameters__use_post_method),
				    MapHelper.hashWithTimeBucket(this.home
				        .getString(R.string.parameters__authentication_password)
				   )) {

					@SuppressWarnings("unchecked")
					@Override
					public void onPostExecute(final ArrayList<Park> result) {
						final ArrayList<Park> parks = (ArrayList<Park>) result;
						// Unlike the address callback, a null park result keeps the earlier parks
						// in the list and shows a search error instead.
						if (parks != null) {
							// drop the previous park results, keep the addresses
							int i =
							    AddressSearchWatcher.this.home.searchAdapter.items
							        .size();
							// Walks backwards for the same reason as in the address callback.
							while (--i >= 0) {
								if (AddressSearchWatcher.this.home.searchAdapter.items
								    .get(i) instanceof Park) {
									AddressSearchWatcher.this.home.searchAdapter.items
									    .remove(i);
								}
							}

							AddressSearchWatcher.this.home.searchAdapter
							    .notifyDataSetChanged();

							AddressSearchWatcher.this.home.searchAdapter.items
							    .addAll(parks);

							AddressSearchWatcher.this.home.searchAdapter
							    .notifyDataSetChanged();
						}
						else {
							WelbeViaHome
							    .showSearchError(AddressSearchWatcher.this.home);
						}
					}
				};

				this.home.parkTask.execute();
			}
		}
	}
}
