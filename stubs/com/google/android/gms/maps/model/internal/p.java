// Stand-in for a Maps API internal holder of one image-data parcelable (package
// com.google.android.gms.maps.model.internal, Google Play services; not served for androidx).
// Only the members the project's map.parcel.binder creators call.
package com.google.android.gms.maps.model.internal;

public final class p {

    private final int versionCode;
    private final a_2 imageData;

    public p(int versionCode, a_2 imageData) {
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
