// Stand-in for Play services' com.google.android.gms.drive.internal.ListParentsRequest (not
// served): the constructor, fields and getters that app.drive.internal.ListParentsRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.ListParentsRequestCreator;

import com.google.android.gms.drive.DriveId;

public class ListParentsRequest implements Parcelable {
    public static final Parcelable.Creator<ListParentsRequest> CREATOR = new ListParentsRequestCreator();

    public final int b;
    public final DriveId c_4;

    public ListParentsRequest(int versionCode, DriveId driveId) {
        this.b = versionCode;
        this.c_4 = driveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ListParentsRequestCreator.writeToParcel(this, out, flags);
    }
}
