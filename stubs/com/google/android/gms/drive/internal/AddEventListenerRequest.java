// Stand-in for Play services' com.google.android.gms.drive.internal.AddEventListenerRequest (not
// served): the constructor, fields and getters that
// app.drive.internal.AddEventListenerRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.AddEventListenerRequestCreator;

import com.google.android.gms.drive.DriveId;

public class AddEventListenerRequest implements Parcelable {
    public static final Parcelable.Creator<AddEventListenerRequest> CREATOR = new AddEventListenerRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final int d;

    public AddEventListenerRequest(int version, DriveId driveId, int type) {
        this.b = version;
        this.c_4 = driveId;
        this.d = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AddEventListenerRequestCreator.writeAddEventListenerRequest(this, out, flags);
    }
}
