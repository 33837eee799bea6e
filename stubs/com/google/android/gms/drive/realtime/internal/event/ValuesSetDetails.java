// Stand-in for Play services' com.google.android.gms.drive.realtime.internal.event.ValuesSetDetails
// (not served): the constructor, fields and getters that
// app.drive.event.parcel2.ValuesSetDetailsCreator reads and writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ValuesSetDetailsCreator;

public class ValuesSetDetails implements Parcelable {
    public static final Parcelable.Creator<ValuesSetDetails> CREATOR = new ValuesSetDetailsCreator();

    public final int b;
    public final int c_4;
    public final int d;
    public final int e;

    public ValuesSetDetails(int mapId, int index, int destinationId, int fourthField) {
        this.b = mapId;
        this.c_4 = index;
        this.d = destinationId;
        this.e = fourthField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ValuesSetDetailsCreator.writeToParcel(this, out);
    }
}
