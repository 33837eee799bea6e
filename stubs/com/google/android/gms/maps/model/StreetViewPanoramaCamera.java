// Stand-in for com.google.android.gms.maps.model.StreetViewPanoramaCamera (Google Play services
// Maps API; no served version of this API runs on androidx). Only the members the project calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaCamera implements Parcelable {

    public static final Creator CREATOR = new Creator();

    public final float zoom;
    public final float tilt;
    public final float bearing;

    public StreetViewPanoramaCamera(float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three bare floats (zoom, tilt, bearing) that the creator reads in the same order;
        // Play services writes a SafeParcelable with a header instead.
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    public static final class Creator implements Parcelable.Creator<StreetViewPanoramaCamera> {
        @Override
        public StreetViewPanoramaCamera createFromParcel(Parcel source) {
            float zoom = source.readFloat();
            float tilt = source.readFloat();
            return new StreetViewPanoramaCamera(zoom, tilt, source.readFloat());
        }

        @Override
        public StreetViewPanoramaCamera[] newArray(int size) {
            return new StreetViewPanoramaCamera[size];
        }
    }
}
