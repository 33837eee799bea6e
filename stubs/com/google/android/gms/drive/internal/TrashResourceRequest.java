// Stand-in for Play services' com.google.android.gms.drive.internal.TrashResourceRequest (not
// served): the constructor, fields and getters that app.drive.internal.TrashResourceRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.TrashResourceRequestCreator;

import com.google.android.gms.drive.DriveId;

public class TrashResourceRequest implements Parcelable {
    public static final Parcelable.Creator<TrashResourceRequest> CREATOR = new TrashResourceRequestCreator();

    public final int b;
    public final DriveId c_4;

    public TrashResourceRequest(int version, DriveId driveId) {
        this.b = version;
        this.c_4 = driveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        TrashResourceRequestCreator.writeTrashResourceRequest(this, out, flags);
    }
}
