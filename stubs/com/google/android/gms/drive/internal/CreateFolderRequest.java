// Stand-in for Play services' com.google.android.gms.drive.internal.CreateFolderRequest (not
// served): the constructor, fields and getters that app.drive.internal.CreateFolderRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CreateFolderRequestCreator;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFolderRequest implements Parcelable {
    public static final Parcelable.Creator<CreateFolderRequest> CREATOR = new CreateFolderRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final MetadataBundle d;

    public CreateFolderRequest(int versionCode, DriveId driveId, MetadataBundle metadataBundle) {
        this.b = versionCode;
        this.c_4 = driveId;
        this.d = metadataBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CreateFolderRequestCreator.write(this, out, flags);
    }
}
