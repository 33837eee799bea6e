// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.ValuesAddedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.ValuesAddedDetailsCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ValuesAddedDetailsCreator;

public class ValuesAddedDetails implements Parcelable {
    public static final Parcelable.Creator<ValuesAddedDetails> CREATOR = new ValuesAddedDetailsCreator();

    public final int b;
    public final int c_4;
    public final int d;
    public final int e;
    public final String f;
    public final int g;

    public ValuesAddedDetails(int mapId, int index, int target, int numValues, String value, int sixthField) {
        this.b = mapId;
        this.c_4 = index;
        this.d = target;
        this.e = numValues;
        this.f = value;
        this.g = sixthField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ValuesAddedDetailsCreator.writeToParcel(this, out);
    }
}
