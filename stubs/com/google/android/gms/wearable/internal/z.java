// Stand-in for Play services' com.google.android.gms.wearable.internal.z (not served): the
// constructor, fields and getters that wearable.ipc.FdPayloadCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.FdPayloadCreator;

public class z implements Parcelable {
    public static final Parcelable.Creator<z> CREATOR = new FdPayloadCreator();

    public final int b;
    public final int c_4;
    public final android.os.ParcelFileDescriptor d;

    public z(int version, int value, android.os.ParcelFileDescriptor descriptor) {
        this.b = version;
        this.c_4 = value;
        this.d = descriptor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        FdPayloadCreator.writeToParcel(this, out, flags);
    }
}
