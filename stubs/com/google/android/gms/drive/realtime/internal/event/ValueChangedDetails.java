// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.ValueChangedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.ValueChangedDetailsCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ValueChangedDetailsCreator;

public class ValueChangedDetails implements Parcelable {
    public static final Parcelable.Creator<ValueChangedDetails> CREATOR = new ValueChangedDetailsCreator();

    public final int b;
    public final int c_4;

    public ValueChangedDetails(int property, int secondField) {
        this.b = property;
        this.c_4 = secondField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ValueChangedDetailsCreator.writeToParcel(this, out);
    }
}
