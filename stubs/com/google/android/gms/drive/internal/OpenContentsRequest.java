// Stand-in for Play services' com.google.android.gms.drive.internal.OpenContentsRequest (not
// served): the constructor, fields and getters that app.drive.internal.OpenContentsRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OpenContentsRequestCreator;

import com.google.android.gms.drive.DriveId;

public class OpenContentsRequest implements Parcelable {
    public static final Parcelable.Creator<OpenContentsRequest> CREATOR = new OpenContentsRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final int d;
    public final int e;

    public OpenContentsRequest(int i, DriveId localDriveId, int j, int n) {
        this.b = i;
        this.c_4 = localDriveId;
        this.d = j;
        this.e = n;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OpenContentsRequestCreator.writeToParcel(this, out, flags);
    }
}
