// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (Google Play services Maps API;
// no served version of this API runs on androidx). Only the members the project's
// map.parcel.TileOverlayOptionsCreator calls, under the names it calls them.
package com.google.android.gms.maps.model;

import android.os.IBinder;

public final class TileOverlayOptions {

    private final int versionCode;
    private final IBinder tileProvider;
    private final boolean visible;
    private final float zIndex;
    private final boolean fadeIn;

    public TileOverlayOptions(int versionCode, IBinder tileProvider, boolean visible, float zIndex, boolean fadeIn) {
        this.versionCode = versionCode;
        this.tileProvider = tileProvider;
        this.visible = visible;
        this.zIndex = zIndex;
        this.fadeIn = fadeIn;
    }

    public boolean a() {
        return fadeIn;
    }

    public int b() {
        return versionCode;
    }

    public float c() {
        return zIndex;
    }

    public boolean d() {
        return visible;
    }

    public IBinder e() {
        return tileProvider;
    }
}
