// Stand-in for Play services' com.google.android.gms.drive.internal.OnMetadataResponse (not
// served): the constructor, fields and getters that app.drive.internal.OnMetadataResponseCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnMetadataResponseCreator;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class OnMetadataResponse implements Parcelable {
    public static final Parcelable.Creator<OnMetadataResponse> CREATOR = new OnMetadataResponseCreator();

    public final int b;
    public final MetadataBundle c_4;

    public OnMetadataResponse(int versionCode, MetadataBundle metadataBundle) {
        this.b = versionCode;
        this.c_4 = metadataBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnMetadataResponseCreator.write(this, out, flags);
    }
}
