package app.maps.delegate;

import app.gms.parcel.MapHelper;
import app.gms.client.api.wrapper.ObjectWrapper;

/**
 * A camera move as the renderer made it, built by the MapHelper camera factories and handed to
 * GoogleMapWrapper.moveCamera.
 */
public final class CameraUpdate {

    public final ObjectWrapper delegate;

    public CameraUpdate(ObjectWrapper delegate) {
        this.delegate = MapHelper.requireNonNull(delegate);
    }
}
