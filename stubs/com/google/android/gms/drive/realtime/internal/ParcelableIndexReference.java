// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.ParcelableIndexReference (not served): the
// constructor, fields and getters that drive.realtime.internal.ParcelableIndexReferenceCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import drive.realtime.internal.ParcelableIndexReferenceCreator;

public class ParcelableIndexReference implements Parcelable {
    public static final Parcelable.Creator<ParcelableIndexReference> CREATOR = new ParcelableIndexReferenceCreator();

    public final int b;
    public final String c_4;
    public final int d;
    public final boolean e;

    public ParcelableIndexReference(int index, String key, int count, boolean reversed) {
        this.b = index;
        this.c_4 = key;
        this.d = count;
        this.e = reversed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableIndexReferenceCreator.writeParcelableIndexReference(this, out);
    }
}
