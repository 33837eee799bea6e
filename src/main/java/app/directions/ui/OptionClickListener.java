/*
 * Handles a choice in the per-segment options dialog that SegmentClickListener builds. The chosen
 * label is compared, ignoring case, with the localized show-schedules and show-on-map strings. The
 * first opens the stop-point dialog through the owner. The second stores a camera position
 * centered on the segment and notifies the selection listener. Errors are logged and the choice is
 * otherwise ignored.
 */
package app.directions.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.data.MapDataCache;
import it.zalledor.free2move.business.directions.PathPoligon;
import it.zalledor.temporealeataf.R;

public class OptionClickListener implements DialogInterface.OnClickListener {
    public final StopPointLauncher owner;
    public final String[] options;
    public final int segmentIndex;
    public final View segmentView;
    public final DirectionsFragment.SegmentSelectionListener listener;

    public OptionClickListener(StopPointLauncher owner, String[] options, int segmentIndex, View segmentView, DirectionsFragment.SegmentSelectionListener listener) {
        this.owner = owner;
        this.options = options;
        this.segmentIndex= segmentIndex;
        this.segmentView= segmentView;
        this.listener= listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Options are matched by their text, not by index, so the labels must be the same
            // localized strings used when the dialog was built.
            if (options[which].equalsIgnoreCase(owner.context.getString(R.string.directions__show_schedules))) {
                // selectedSegment and segmentView's id both hold the row position.
                owner.showStopPointDialog(segmentIndex);
            } else if (options[which].equalsIgnoreCase(owner.context.getString(R.string.directions__show_on_map))) {
                // Uses the row view's id as the index into the cached trip's segments, the same
                // value as segmentIndex.
                PathPoligon poligon = MapDataCache.getInstance().tripState.trip.getSegments().get(segmentView.getId()).getPolygon();
                LatLng center = AppState.getInstance(new DirectionsFragment().getActivity()).getCurrentCity().location;
                if (poligon != null) {
                    String[] items = poligon.getEncodedPoints().split("\\|");
                    // The first "x,y" pair of the encoded points gives the center, with the second
                    // value as latitude.
                    String[] coords = items[0].split(",");
                    center = new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0]));
                }
                float zoomLevel = 17;
                MapDataCache.getInstance().cameraPosition = new CameraPosition(center, zoomLevel, 0, 0);
                // The camera position is stored even when no listener is set.
                if (this.listener != null) {
                    this.listener.onSegmentSelected(segmentView.getId());
                }
            }
        } catch (Exception e){
            // Failures such as a missing trip, an out-of-range index or malformed points are
            // logged, and the dialog simply closes.
            Log.e("OptionClickListener", "Failed to handle segment option", e);
        }
    }
}
