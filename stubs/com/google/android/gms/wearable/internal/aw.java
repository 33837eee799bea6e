// Stand-in for Play services' com.google.android.gms.wearable.internal.aw (not served): the
// constructor, fields and getters that wearable.ipc.EventBundleCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.EventBundleCreator;

public class aw implements Parcelable {
    public static final Parcelable.Creator<aw> CREATOR = new EventBundleCreator();

    public final int b;
    public final int c_4;
    public final long d;
    public final java.util.ArrayList e;

    public aw(int version, int value, long longValue, java.util.ArrayList entries) {
        this.b = version;
        this.c_4 = value;
        this.d = longValue;
        this.e = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        EventBundleCreator.writeToParcel(this, out);
    }
}
