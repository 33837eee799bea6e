package map.parcel;

import app.gms.parcel.MapHelper;
import app.gms.client.api.wrapper.ObjectWrapper;

/**
 * A marker icon as the renderer made it (BitmapDescriptor). Built by MapHelper.fromResourceId and
 * handed to MarkerOptions.
 */
public final class MarkerIcon {

    public final ObjectWrapper delegate;

    public MarkerIcon(ObjectWrapper delegate) {
        this.delegate = MapHelper.requireNonNull(delegate);
    }
}
