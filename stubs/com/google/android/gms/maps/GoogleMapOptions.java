// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Play services Maps API; no
// served version of this API runs on androidx). Only the members the project calls, under the
// names its app.maps.delegate.GoogleMapOptionsCreator calls them; that creator is its parcel form.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import app.maps.delegate.GoogleMapOptionsCreator;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Unlike the Maps API class, this stub declares no CREATOR field and has no public no-argument
 * constructor or setter methods. Options can only be built through the thirteen-argument
 * constructor. The byte getters return raw bytes, where the public getters such as
 * getCompassEnabled return a Boolean.
 */
public final class GoogleMapOptions implements Parcelable {

    private final int versionCode;
    private final byte zOrderOnTop;
    private final byte useViewLifecycleInFragment;
    private final int mapType;
    private final CameraPosition camera;
    private final byte zoomControlsEnabled;
    private final byte compassEnabled;
    private final byte scrollGesturesEnabled;
    private final byte zoomGesturesEnabled;
    private final byte tiltGesturesEnabled;
    private final byte rotateGesturesEnabled;
    private final byte liteMode;
    private final byte mapToolbarEnabled;

    public GoogleMapOptions(int versionCode, byte zOrderOnTop, byte useViewLifecycleInFragment, int mapType, CameraPosition camera,
            byte zoomControlsEnabled, byte compassEnabled, byte scrollGesturesEnabled, byte zoomGesturesEnabled,
            byte tiltGesturesEnabled, byte rotateGesturesEnabled, byte liteMode, byte mapToolbarEnabled) {
        this.versionCode = versionCode;
        this.zOrderOnTop = zOrderOnTop;
        this.useViewLifecycleInFragment = useViewLifecycleInFragment;
        this.mapType = mapType;
        this.camera = camera;
        this.zoomControlsEnabled = zoomControlsEnabled;
        this.compassEnabled = compassEnabled;
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        this.liteMode = liteMode;
        this.mapToolbarEnabled = mapToolbarEnabled;
    }

    public CameraPosition a() {
        return camera;
    }

    public int b() {
        return mapType;
    }

    public int c() {
        return versionCode;
    }

    public byte d() {
        return zOrderOnTop;
    }

    public byte e() {
        return useViewLifecycleInFragment;
    }

    public byte f() {
        return zoomControlsEnabled;
    }

    public byte g() {
        return compassEnabled;
    }

    public byte h() {
        return scrollGesturesEnabled;
    }

    public byte i() {
        return zoomGesturesEnabled;
    }

    public byte j() {
        return tiltGesturesEnabled;
    }

    public byte k() {
        return rotateGesturesEnabled;
    }

    public byte l() {
        return liteMode;
    }

    public byte m() {
        return mapToolbarEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GoogleMapOptionsCreator.writeToParcel(this, dest, flags);
    }
}
