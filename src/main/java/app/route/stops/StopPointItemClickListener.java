/*
 * Handles a tap on a row of the stop-point home's search list. A StopPoint tap replaces the cached
 * stop-point result with a one-item list, marks that stop as current, clears the cached camera
 * position and opens a ScheduleDetailsFragment dialog. An Address tap is passed to home.useAddress
 * instead. For every row, the search text is then cleared and the search action view collapsed.
 */
package app.route.stops;

import android.location.Address;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import app.data.MapDataCache;

import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.stoppoint.StopPointHome;

import java.util.ArrayList;

public class StopPointItemClickListener implements AdapterView.OnItemClickListener {

    public final StopPointHome home;

    public StopPointItemClickListener(StopPointHome home) {
        this.home = home;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The view mode is switched before the type checks, so it changes even for a row that is
        // neither a StopPoint nor an Address.
        StopPointHome.setViewMode(home, 1);

        StopPoint selectedPoi;
        if (parent.getItemAtPosition(position) instanceof StopPoint) {

            ArrayList<StopPoint> selection = new ArrayList<StopPoint>();
            selection.add((StopPoint) parent.getItemAtPosition(position));

            // Flush old search data
            MapDataCache.getInstance().stopPoints
                    .setResult(new Pair<Integer, ArrayList<StopPoint>>(1, selection));
            MapDataCache.getInstance().stopPoints
                    .current = (StopPoint) parent.getItemAtPosition(position);

            MapDataCache.getInstance().cameraPosition = null;

            selectedPoi = (StopPoint) parent.getItemAtPosition(position);

            MapDataCache.getInstance().cameraPosition = null;

            ScheduleDetailsFragment timetable = new ScheduleDetailsFragment();
            Bundle args = new Bundle();
            
            MapDataCache.getInstance().stopPoints.current = selectedPoi;
            
            // The bundle carries only Home's class name under CALLING_ACTIVITY; the dialog reaches
            // the chosen stop through MapDataCache's current field, set just above.
            args.putString("CALLING_ACTIVITY", Home.class.getName());

            timetable.setArguments(args);
            timetable.show(home.getSupportFragmentManager(), "dialog");

        } else if (parent.getItemAtPosition(position) instanceof Address) {

            if (parent.getItemAtPosition(position) != null) {
                home.useAddress((Address) parent.getItemAtPosition(position));
            }
        }
        // Runs after either branch, so the query text is cleared whatever kind of row was tapped.
        home.searchTextView.setText("");

        // restore gone visibility of search field
        home.searchMenuItem.collapseActionView();
    }
}
