/*
 * Takes a street view panorama delegate at construction and has the helper check that it is
 * non-null.
 */
package app.maps.delegate;

import app.gms.parcel.MapHelper;
import maps.internal.StreetViewPanoramaDelegate;

public class DelegateHolder {

    public DelegateHolder(StreetViewPanoramaDelegate delegate) {
        MapHelper.requireNonNull(delegate);
        StreetViewPanoramaDelegate streetViewDelegate = delegate;
    }
}
