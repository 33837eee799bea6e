// Stand-in for Play services' com.google.android.gms.drive.internal.CreateFileRequest (not served):
// the constructor, fields and getters that app.drive.internal.CreateFileRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CreateFileRequestCreator;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFileRequest implements Parcelable {
    public static final Parcelable.Creator<CreateFileRequest> CREATOR = new CreateFileRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final MetadataBundle d;
    public final Contents e;
    public final Integer f;
    public final boolean g;
    public final String h;
    public final int i;
    public final int j;

    public CreateFileRequest(int versionCode, DriveId driveId, MetadataBundle metadataBundle, Contents contents,
            Integer num, boolean flag, String str, int i, int j) {
        this.b = versionCode;
        this.c_4 = driveId;
        this.d = metadataBundle;
        this.e = contents;
        this.f = num;
        this.g = flag;
        this.h = str;
        this.i = i;
        this.j = j;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CreateFileRequestCreator.write(this, out, flags);
    }
}
