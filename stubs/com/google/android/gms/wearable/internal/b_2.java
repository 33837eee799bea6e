// Stand-in for Play services' com.google.android.gms.wearable.internal.b_2 (not served): the
// constructor, fields and getters that wearable.ipc.IntentFilterListCreator reads and writes,
// nothing more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.IntentFilterListCreator;

public class b_2 implements Parcelable {
    public static final Parcelable.Creator<b_2> CREATOR = new IntentFilterListCreator();

    public final int b;
    private final android.os.IBinder binder;
    public final android.content.IntentFilter[] d;

    public b_2(int version, android.os.IBinder binder, android.content.IntentFilter[] filters) {
        this.b = version;
        this.binder = binder;
        this.d = filters;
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
        IntentFilterListCreator.writeToParcel(this, out, flags);
    }
}
