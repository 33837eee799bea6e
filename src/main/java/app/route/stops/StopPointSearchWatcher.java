/*
 * Refreshes the stop-point home's search suggestions as the user types. Once the text is longer
 * than the configured completion threshold, it cancels the previous geocoding task and starts a
 * new one limited to the current city's bounds. If the city also offers a stop-search service, it
 * does the same for a stop-search query. Each result handler replaces only its own kind of entry
 * in the shared searchAdapter items, Address or StopPoint, so both kinds of result sit side by
 * side in one suggestion list.
 */
package app.route.stops;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;
import app.data.ServiceNames;
import app.transit.query.StopPointAreaQuery;

import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.stoppoint.StopPointHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class StopPointSearchWatcher implements TextWatcher {
    public final StopPointHome home;

    public StopPointSearchWatcher(StopPointHome home) {
        this.home = home;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {

        // StringUtils.length returns 0 for null. Text at or below the threshold, for example 3
        // characters with a threshold of 3, starts no request and leaves the existing suggestions
        // unchanged.
        if (!org.apache.commons.lang3.StringUtils.equals(s, "") && org.apache.commons.lang3.StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {


            // Each keystroke past the threshold cancels the previous geocoding task, so
            // home.geocodingTask always holds the task for the newest text.
            if (home.geocodingTask != null) {
                home.geocodingTask.cancel(true);
            }

            home.geocodingTask = new GeocodingTask(home, AppState.getInstance(home)
                    .getCurrentCity().bounds, s.toString().trim()) {

                @Override
                public void onPostExecute(ArrayList<Address> result) {
                    ArrayList<Address> addresses = ((ArrayList<Address>) result);

                    // Walks the list backwards so that removing an index does not shift the
                    // elements still to be checked. Old Address rows are removed even when the new
                    // result is null, and StopPoint rows are left untouched.
                    for (int i = home.searchAdapter.items.size(); --i >= 0;) {
                        if (home.searchAdapter.items.get(i) instanceof Address) {
                            home.searchAdapter.items.remove(i);
                        }
                    }
                    home.searchAdapter.notifyDataSetChanged();

                    if (addresses != null) {
                        home.searchAdapter.items.addAll(addresses);
                        home.searchAdapter.notifyDataSetChanged();
                    }
                }
            };

            home.geocodingTask.execute();

            // Controlla che ci sia un servizio relativo per far partire la richiesta
            if (AppState.getInstance(home).getCurrentCity().getService(
                    ServiceNames.stopPointSearch) != null) {

                if (home.stopSearchTask != null) {
                    home.stopSearchTask.cancel(true);
                }

                home.stopSearchTask = new StopPointAreaQuery(AppState.getInstance(home)
                        .getCurrentCity().bounds, s.toString().trim(),
                        AppState.getInstance(home).getCurrentCity()
                                .getService(ServiceNames.stopPointSearch).url,
                        home.getResources().getBoolean(
                                R.bool.parameters__use_post_method),
                        MapHelper.hashWithTimeBucket(home
                                .getString(R.string.parameters__authentication_password))) {

                    @Override
                    public void onPostExecute(Object result) {
                        // Unlike the geocoding handler, old StopPoint rows are removed only when a
                        // new list has arrived. A null result keeps them and shows a search error
                        // instead.
                        ArrayList<StopPoint> stopPoints = ((ArrayList<StopPoint>) result);

                        if (stopPoints != null) {

                            for (int i = home.searchAdapter.items.size(); --i >= 0; ) {
                                if (home.searchAdapter.items.get(i) instanceof StopPoint) {
                                    home.searchAdapter.items.remove(i);
                                }
                            }
                            home.searchAdapter.notifyDataSetChanged();
                            home.searchAdapter.items.addAll(stopPoints);
                            home.searchAdapter.notifyDataSetChanged();

                        }
                        else {
                            StopPointHome.showSearchError(home);
                        }
                    }
                };
                home.stopSearchTask.execute();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
