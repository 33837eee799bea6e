// Stand-in for Play services' com.google.android.gms.drive.internal.CreateFileIntentSenderRequest
// (not served): the constructor, fields and getters that
// app.drive.internal.CreateFileIntentSenderRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CreateFileIntentSenderRequestCreator;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFileIntentSenderRequest implements Parcelable {
    public static final Parcelable.Creator<CreateFileIntentSenderRequest> CREATOR =
            new CreateFileIntentSenderRequestCreator();

    public final int b;
    public final MetadataBundle c_4;
    public final int d;
    public final String e;
    public final DriveId f;
    public final Integer g;

    public CreateFileIntentSenderRequest(int versionCode, MetadataBundle metadata, int inPosition, String mimeType,
            DriveId driveId, Integer requestId) {
        this.b = versionCode;
        this.c_4 = metadata;
        this.d = inPosition;
        this.e = mimeType;
        this.f = driveId;
        this.g = requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CreateFileIntentSenderRequestCreator.write(this, out, flags);
    }
}
