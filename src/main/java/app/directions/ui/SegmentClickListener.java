/*
 * Handles taps on transit rows, choosing what to do from the fragment's showPathPoligon flag and
 * the showSchedules flag given at construction. When both are on, it shows a chooser dialog whose
 * choice is handled by OptionClickListener. When only the map is on, it stores a camera position
 * centered on the segment and notifies segmentListener. Otherwise it opens the stop-point schedule
 * dialog directly. The row view's id is used as the segment index throughout.
 */
package app.directions.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.data.MapDataCache;
import it.zalledor.free2move.business.directions.PathPoligon;
import it.zalledor.temporealeataf.R;

public class SegmentClickListener implements View.OnClickListener {
    public final DirectionsFragment.SegmentAdapter adapter;
    public final boolean showSchedules;

    public SegmentClickListener(DirectionsFragment.SegmentAdapter adapter, boolean showSchedules) {
        this.adapter = adapter;
        this.showSchedules = showSchedules;
    }

    @Override
    public void onClick(final View view) {
        // showPathPoligon is read at tap time, while showSchedules was fixed when the row was
        // bound.
        if (adapter.fragment.showPathPoligon && showSchedules){
            StopPointLauncher launcher = new StopPointLauncher(adapter.fragment.getActivity());
            int segmentIndex = view.getId();
            DirectionsFragment.SegmentSelectionListener listener = adapter.fragment.segmentListener;
            // A new launcher is made on each tap, and both the dialog and the option handler use
            // its context.
            AlertDialog.Builder builder = new AlertDialog.Builder(launcher.context, R.style.AppTheme_Dialog_Alert_F2m);
            builder.setTitle(R.string.global__choose_an_option);
            String[] options = {launcher.context.getString(R.string.directions__show_schedules), launcher.context.getString(R.string.directions__show_on_map)};
            OptionClickListener optionClickListener = new OptionClickListener(launcher, options, segmentIndex, view, listener);
            // The option labels and their click handler are set on the builder.
            builder.setItems(options, optionClickListener);
            // The close button has no listener, so it only dismisses the dialog.
            builder.setNegativeButton(launcher.context.getString(R.string.global__close), null);
            builder.create().show();
        } else if (adapter.fragment.showPathPoligon) {
            // With no polygon, the map centers on the current city's location.
            PathPoligon poligon = MapDataCache.getInstance().tripState.trip.getSegments().get(view.getId()).getPolygon();
            LatLng center = AppState.getInstance(new DirectionsFragment().getActivity()).getCurrentCity().location;
            if (poligon != null) {
                String[] items = poligon.getEncodedPoints().split("\\|");
                String[] coords = items[0].split(",");
                center = new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0]));
            }
            float zoomLevel = 17;
            // Zoom 17 with no bearing or tilt is stored in MapDataCache for the map screen to
            // read.
            MapDataCache.getInstance().cameraPosition = new CameraPosition(center, zoomLevel, 0, 0);
            if (adapter.fragment.segmentListener != null) {
                adapter.fragment.segmentListener.onSegmentSelected(view.getId());
            }
        } else {
            // This listener is attached only when at least one flag is on, so reaching this branch
            // means schedules alone are on.
            new StopPointLauncher(this.adapter.fragment.getActivity()).showStopPointDialog(view.getId());
        }
    }
}
