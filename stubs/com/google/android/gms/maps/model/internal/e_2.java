// Stand-in for a Maps API internal holder of one image-data parcelable (package
// com.google.android.gms.maps.model.internal, Google Play services; not served for androidx).
// Only the members the project's map.parcel.binder creators call.
package com.google.android.gms.maps.model.internal;

public final class e_2 {

    private final int versionCode;
    private final a_2 imageData;

    public e_2(int versionCode, a_2 imageData) {
        this.versionCode = versionCode;
        this.imageData = imageData;
    }

    public int a() {
        return versionCode;
    }

    public a_2 b() {
        return imageData;
    }
}
