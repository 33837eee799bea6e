// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.ReferenceShiftedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.ReferenceShiftedDetailsCreator reads
// and writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ReferenceShiftedDetailsCreator;

public class ReferenceShiftedDetails implements Parcelable {
    public static final Parcelable.Creator<ReferenceShiftedDetails> CREATOR = new ReferenceShiftedDetailsCreator();

    public final int b;
    public final String c_4;
    public final String d;
    public final int e;
    public final int f;

    public ReferenceShiftedDetails(int id, String oldName, String newName, int oldIndex, int newIndex) {
        this.b = id;
        this.c_4 = oldName;
        this.d = newName;
        this.e = oldIndex;
        this.f = newIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ReferenceShiftedDetailsCreator.writeReferenceShiftedDetails(this, out);
    }
}
