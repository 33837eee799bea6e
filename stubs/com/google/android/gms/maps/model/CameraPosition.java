// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Play services Maps API; no
// served version of this API runs on androidx). Only the members the project calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Camera target, zoom, tilt and bearing, parcelled in field order for Creator.a.
 */
public final class CameraPosition implements Parcelable {

    public static final Creator CREATOR = new Creator();

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Unlike the real class, takes a null target or any tilt, keeping bearing as given.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        target.writeToParcel(dest, flags);
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    public static final class Creator implements Parcelable.Creator<CameraPosition> {
        public CameraPosition a(Parcel source) {
            LatLng target = LatLng.CREATOR.a(source);
            float zoom = source.readFloat();
            float tilt = source.readFloat();
            return new CameraPosition(target, zoom, tilt, source.readFloat());
        }

        @Override
        public CameraPosition createFromParcel(Parcel source) {
            return a(source);
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    }
}
