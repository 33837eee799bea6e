// Stand-in for the Maps API's internal image-data parcelable (package
// com.google.android.gms.maps.model.internal, Google Play services; not served for androidx).
// Only the members the project's map.parcel.binder creators call; its parcel form is
// map.parcel.binder.ImageDataCreator.
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import map.parcel.binder.ImageDataCreator;

public final class a_2 implements Parcelable {

    public static final ImageDataCreator CREATOR = new ImageDataCreator();

    private final int versionCode;
    private final byte type;
    private final Bundle bundle;
    private final Bitmap bitmap;

    public a_2(int versionCode, byte type, Bundle bundle, Bitmap bitmap) {
        this.versionCode = versionCode;
        this.type = type;
        this.bundle = bundle;
        this.bitmap = bitmap;
    }

    public Bitmap a() {
        return bitmap;
    }

    public int b() {
        return versionCode;
    }

    public byte c() {
        return type;
    }

    public Bundle d() {
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ImageDataCreator.writeImageData(this, dest, flags);
    }
}
