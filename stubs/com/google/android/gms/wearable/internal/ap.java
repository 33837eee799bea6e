// Stand-in for Play services' com.google.android.gms.wearable.internal.ap (not served): the
// constructor, fields and getters that wearable.ipc.ConnectedNodeCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.ConnectedNodeCreator;

public class ap implements Parcelable {
    public static final Parcelable.Creator<ap> CREATOR = new ConnectedNodeCreator();

    public final int b;
    public final int c_4;
    public final com.google.android.gms.wearable.internal.m d;

    public ap(int version, int value, com.google.android.gms.wearable.internal.m item) {
        this.b = version;
        this.c_4 = value;
        this.d = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ConnectedNodeCreator.writeToParcel(this, out, flags);
    }
}
