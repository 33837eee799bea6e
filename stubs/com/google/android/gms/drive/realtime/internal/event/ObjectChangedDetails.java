// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.ObjectChangedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.ObjectChangedDetailsCreator reads
// and writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ObjectChangedDetailsCreator;

public class ObjectChangedDetails implements Parcelable {
    public static final Parcelable.Creator<ObjectChangedDetails> CREATOR = new ObjectChangedDetailsCreator();

    public final int b;
    public final int c_4;
    public final int d;

    public ObjectChangedDetails(int id, int index, int count) {
        this.b = id;
        this.c_4 = index;
        this.d = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ObjectChangedDetailsCreator.writeObjectChangedDetails(this, out);
    }
}
