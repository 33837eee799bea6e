// Stand-in for Play services'
// com.google.android.gms.drive.internal.GetDriveIdFromUniqueIdentifierRequest (not served): the
// constructor, fields and getters that
// app.drive.internal.GetDriveIdFromUniqueIdentifierRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.GetDriveIdFromUniqueIdentifierRequestCreator;

public class GetDriveIdFromUniqueIdentifierRequest implements Parcelable {
    public static final Parcelable.Creator<GetDriveIdFromUniqueIdentifierRequest> CREATOR =
            new GetDriveIdFromUniqueIdentifierRequestCreator();

    public final int b;
    public final String c_4;
    public final boolean d;

    public GetDriveIdFromUniqueIdentifierRequest(int version, String uniqueIdentifier, boolean resourceIdOnly) {
        this.b = version;
        this.c_4 = uniqueIdentifier;
        this.d = resourceIdOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        GetDriveIdFromUniqueIdentifierRequestCreator.writeGetDriveIdFromUniqueIdentifierRequest(this, out);
    }
}
