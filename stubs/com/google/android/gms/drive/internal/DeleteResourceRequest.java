// Stand-in for Play services' com.google.android.gms.drive.internal.DeleteResourceRequest (not
// served): the constructor, fields and getters that app.drive.internal.DeleteResourceRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.DeleteResourceRequestCreator;

import com.google.android.gms.drive.DriveId;

public class DeleteResourceRequest implements Parcelable {
    public static final Parcelable.Creator<DeleteResourceRequest> CREATOR = new DeleteResourceRequestCreator();

    public final int b;
    public final DriveId c_4;

    public DeleteResourceRequest(int versionCode, DriveId driveId) {
        this.b = versionCode;
        this.c_4 = driveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DeleteResourceRequestCreator.write(this, out, flags);
    }
}
