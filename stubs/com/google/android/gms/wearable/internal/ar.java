// Stand-in for Play services' com.google.android.gms.wearable.internal.ar (not served): the
// constructor, fields and getters that wearable.ipc.BinderHolderCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.BinderHolderCreator;

public class ar implements Parcelable {
    public static final Parcelable.Creator<ar> CREATOR = new BinderHolderCreator();

    public final int b;
    private final android.os.IBinder binder;

    public ar(int version, android.os.IBinder binder) {
        this.b = version;
        this.binder = binder;
    }

    public android.os.IBinder a() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        BinderHolderCreator.writeToParcel(this, out);
    }
}
