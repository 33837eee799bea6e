// Stand-in for the Maps API's internal bundle holder (package
// com.google.android.gms.maps.model.internal, Google Play services; not served for androidx).
// Only the members the project's map.parcel.binder.ParcelableBundleCreator calls.
package com.google.android.gms.maps.model.internal;

import android.os.Bundle;

public final class c_2 {

    private final int versionCode;
    private final int type;
    private final Bundle bundle;

    public c_2(int versionCode, int type, Bundle bundle) {
        this.versionCode = versionCode;
        this.type = type;
        this.bundle = bundle;
    }

    public int a() {
        return versionCode;
    }

    public int getType() {
        return type;
    }

    public Bundle b() {
        return bundle;
    }
}
