// Stand-in for Play services' com.google.android.gms.wearable.internal.ab (not served): the
// constructor, fields and getters that wearable.ipc.ChannelPayloadCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.ChannelPayloadCreator;

public class ab implements Parcelable {
    public static final Parcelable.Creator<ab> CREATOR = new ChannelPayloadCreator();

    public final int b;
    public final int c_4;
    public final com.google.android.gms.wearable.internal.al d;

    public ab(int version, int value, com.google.android.gms.wearable.internal.al info) {
        this.b = version;
        this.c_4 = value;
        this.d = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ChannelPayloadCreator.writeToParcel(this, out, flags);
    }
}
