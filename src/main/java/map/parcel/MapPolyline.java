package map.parcel;

import app.gms.parcel.MapHelper;
import map.parcel.binder.PolylineDelegate;

/**
 * A polyline on the map, as returned by GoogleMapWrapper.addPolyline.
 */
public final class MapPolyline {

    public final PolylineDelegate delegate;

    public MapPolyline(PolylineDelegate delegate) {
        this.delegate = MapHelper.requireNonNull(delegate);
    }
}
