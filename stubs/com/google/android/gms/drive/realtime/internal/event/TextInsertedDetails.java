// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.TextInsertedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.TextInsertedDetailsCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.TextInsertedDetailsCreator;

public class TextInsertedDetails implements Parcelable {
    public static final Parcelable.Creator<TextInsertedDetails> CREATOR = new TextInsertedDetailsCreator();

    public final int b;
    public final int c_4;
    public final int d;

    public TextInsertedDetails(int index, int insertedLength, int thirdField) {
        this.b = index;
        this.c_4 = insertedLength;
        this.d = thirdField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        TextInsertedDetailsCreator.writeToParcel(this, out);
    }
}
