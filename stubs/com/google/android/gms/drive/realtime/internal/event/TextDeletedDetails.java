// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.TextDeletedDetails (not served): the
// constructor, fields and getters that app.drive.event.parcel2.TextDeletedDetailsCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.TextDeletedDetailsCreator;

public class TextDeletedDetails implements Parcelable {
    public static final Parcelable.Creator<TextDeletedDetails> CREATOR = new TextDeletedDetailsCreator();

    public final int b;
    public final int c_4;
    public final int d;

    public TextDeletedDetails(int index, int deleteCount, int thirdField) {
        this.b = index;
        this.c_4 = deleteCount;
        this.d = thirdField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        TextDeletedDetailsCreator.writeToParcel(this, out);
    }
}
