// Stand-in for Play services'
// com.google.android.gms.drive.internal.CloseContentsAndUpdateMetadataRequest (not served): the
// constructor, fields and getters that
// app.drive.internal.CloseContentsAndUpdateMetadataRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CloseContentsAndUpdateMetadataRequestCreator;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CloseContentsAndUpdateMetadataRequest implements Parcelable {
    public static final Parcelable.Creator<CloseContentsAndUpdateMetadataRequest> CREATOR =
            new CloseContentsAndUpdateMetadataRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final MetadataBundle d;
    public final Contents e;
    public final boolean f;
    public final String g;
    public final int h;

    public CloseContentsAndUpdateMetadataRequest(int versionCode, DriveId driveId, MetadataBundle metadata,
            Contents contents, boolean flag, String tag, int option) {
        this.b = versionCode;
        this.c_4 = driveId;
        this.d = metadata;
        this.e = contents;
        this.f = flag;
        this.g = tag;
        this.h = option;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CloseContentsAndUpdateMetadataRequestCreator.writeToParcel(this, out, flags);
    }
}
