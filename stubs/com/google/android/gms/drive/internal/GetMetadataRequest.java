// Stand-in for Play services' com.google.android.gms.drive.internal.GetMetadataRequest (not
// served): the constructor, fields and getters that app.drive.internal.GetMetadataRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.GetMetadataRequestCreator;

import com.google.android.gms.drive.DriveId;

public class GetMetadataRequest implements Parcelable {
    public static final Parcelable.Creator<GetMetadataRequest> CREATOR = new GetMetadataRequestCreator();

    public final int b;
    public final DriveId c_4;

    public GetMetadataRequest(int version, DriveId driveId) {
        this.b = version;
        this.c_4 = driveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        GetMetadataRequestCreator.writeGetMetadataRequest(this, out, flags);
    }
}
