// Stand-in for Play services' com.google.android.gms.drive.internal.UpdateMetadataRequest (not
// served): the constructor, fields and getters that app.drive.internal.UpdateMetadataRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.UpdateMetadataRequestCreator;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class UpdateMetadataRequest implements Parcelable {
    public static final Parcelable.Creator<UpdateMetadataRequest> CREATOR = new UpdateMetadataRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final MetadataBundle d;

    public UpdateMetadataRequest(int version, DriveId driveId, MetadataBundle metadata) {
        this.b = version;
        this.c_4 = driveId;
        this.d = metadata;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        UpdateMetadataRequestCreator.writeUpdateMetadataRequest(this, out, flags);
    }
}
