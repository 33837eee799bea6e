// Stand-in for Play services' com.google.android.gms.wearable.internal.an (not served): the
// constructor, fields and getters that wearable.ipc.StringLongCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.StringLongCreator;

public class an implements Parcelable {
    public static final Parcelable.Creator<an> CREATOR = new StringLongCreator();

    public final int b;
    public final String c_4;
    public final String d;
    public final long e;

    public an(int version, String text, String otherText, long longValue) {
        this.b = version;
        this.c_4 = text;
        this.d = otherText;
        this.e = longValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        StringLongCreator.writeToParcel(this, out);
    }
}
