// Stand-in for Play services' com.google.android.gms.drive.events.ChangeEvent (not served): the
// constructor, fields and getters that app.drive.event.parcel.ChangeEventCreator reads and writes,
// nothing more.
package com.google.android.gms.drive.events;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel.ChangeEventCreator;

import com.google.android.gms.drive.DriveId;

public class ChangeEvent implements Parcelable {
    public static final Parcelable.Creator<ChangeEvent> CREATOR = new ChangeEventCreator();

    public final int b;
    public final DriveId c_4;
    public final int d;

    public ChangeEvent(int type, DriveId driveId, int tags) {
        this.b = type;
        this.c_4 = driveId;
        this.d = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ChangeEventCreator.writeChangeEvent(this, out, flags);
    }
}
