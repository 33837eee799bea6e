// Stand-in for Play services' com.google.android.gms.drive.internal.RemoveEventListenerRequest (not
// served): the constructor, fields and getters that
// app.drive.internal.RemoveEventListenerRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.RemoveEventListenerRequestCreator;

import com.google.android.gms.drive.DriveId;

public class RemoveEventListenerRequest implements Parcelable {
    public static final Parcelable.Creator<RemoveEventListenerRequest> CREATOR =
            new RemoveEventListenerRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final int d;

    public RemoveEventListenerRequest(int j, DriveId localDriveId, int i) {
        this.b = j;
        this.c_4 = localDriveId;
        this.d = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RemoveEventListenerRequestCreator.writeToParcel(this, out, flags);
    }
}
