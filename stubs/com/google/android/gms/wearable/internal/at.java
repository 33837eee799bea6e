// Stand-in for Play services' com.google.android.gms.wearable.internal.at (not served): the
// constructor, fields and getters that wearable.ipc.VersionInfoCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.VersionInfoCreator;

public class at implements Parcelable {
    public static final Parcelable.Creator<at> CREATOR = new VersionInfoCreator();

    public final int b;
    public final int c_4;
    public final int d;

    public at(int version, int value, int secondValue) {
        this.b = version;
        this.c_4 = value;
        this.d = secondValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        VersionInfoCreator.writeToParcel(this, out);
    }
}
