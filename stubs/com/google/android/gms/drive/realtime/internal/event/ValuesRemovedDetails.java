// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.ValuesRemovedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.ValuesRemovedDetailsCreator reads
// and writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ValuesRemovedDetailsCreator;

public class ValuesRemovedDetails implements Parcelable {
    public static final Parcelable.Creator<ValuesRemovedDetails> CREATOR = new ValuesRemovedDetailsCreator();

    public final int b;
    public final int c_4;
    public final int d;
    public final int e;
    public final String f;
    public final int g;

    public ValuesRemovedDetails(int mapId, int index, int destinationId, int numRemoved, String name, int sixthField) {
        this.b = mapId;
        this.c_4 = index;
        this.d = destinationId;
        this.e = numRemoved;
        this.f = name;
        this.g = sixthField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ValuesRemovedDetailsCreator.writeToParcel(this, out);
    }
}
