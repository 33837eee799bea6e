// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Play services Maps API; no
// served version of this API runs on androidx). Only the members the project calls; its parcel
// form is the project's map.parcel.VisibleRegionCreator.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import map.parcel.VisibleRegionCreator;

public final class VisibleRegion implements Parcelable {

    public static final VisibleRegionCreator CREATOR = new VisibleRegionCreator();

    private final int versionCode;
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(int versionCode, LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.versionCode = versionCode;
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    public int a() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        VisibleRegionCreator.writeVisibleRegion(this, dest, flags);
    }
}
