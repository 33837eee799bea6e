// Stand-in for com.google.android.gms.maps.StreetViewPanoramaOptions (Google Play services Maps
// API; no served version of this API runs on androidx). Only the members the project calls, under
// the names its app.maps.delegate.StreetViewPanoramaOptionsCreator calls them; that creator is its
// parcel form.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import app.maps.delegate.StreetViewPanoramaOptionsCreator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

/**
 * Fixed panorama camera, id, position, radius and five flag bytes; writeToParcel defers to
 * StreetViewPanoramaOptionsCreator.write.
 */
public final class StreetViewPanoramaOptions implements Parcelable {

    private final int versionCode;
    private final StreetViewPanoramaCamera camera;
    private final String panoId;
    private final LatLng position;
    private final Integer radius;
    private final byte panningEnabled;
    private final byte zoomEnabled;
    private final byte compassEnabled;
    private final byte navigationEnabled;
    private final byte streetNamesEnabled;

    /**
     * Unlike the real class, with its no-argument constructor and chained setters, values are set
     * only here.
     */
    public StreetViewPanoramaOptions(int versionCode, StreetViewPanoramaCamera camera, String panoId, LatLng position, Integer radius,
            byte panningEnabled, byte zoomEnabled, byte compassEnabled, byte navigationEnabled, byte streetNamesEnabled) {
        this.versionCode = versionCode;
        this.camera = camera;
        this.panoId = panoId;
        this.position = position;
        this.radius = radius;
        this.panningEnabled = panningEnabled;
        this.zoomEnabled = zoomEnabled;
        this.compassEnabled = compassEnabled;
        this.navigationEnabled = navigationEnabled;
        this.streetNamesEnabled = streetNamesEnabled;
    }

    public String a() {
        return panoId;
    }

    public LatLng b() {
        return position;
    }

    public Integer c() {
        return radius;
    }

    public StreetViewPanoramaCamera d() {
        return camera;
    }

    public int e() {
        return versionCode;
    }

    public byte f() {
        return streetNamesEnabled;
    }

    public byte g() {
        return zoomEnabled;
    }

    public byte h() {
        return panningEnabled;
    }

    public byte i() {
        return compassEnabled;
    }

    public byte j() {
        return navigationEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StreetViewPanoramaOptionsCreator.write(this, dest, flags);
    }
}
