// Stand-in for Play services' com.google.android.gms.internal.pw (not served): the constructor,
// fields and getters that app.service.parcel.IntArrayCreator reads and writes, nothing more.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.service.parcel.IntArrayCreator;

public class pw implements Parcelable {
    public static final Parcelable.Creator<pw> CREATOR = new IntArrayCreator();

    private final int id;
    public final int[] c_4;

    public pw(int id, int[] array) {
        this.id = id;
        this.c_4 = array;
    }

    public int a() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IntArrayCreator.writeToParcel(this, out);
    }
}
