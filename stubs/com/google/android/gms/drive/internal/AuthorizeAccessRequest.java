// Stand-in for Play services' com.google.android.gms.drive.internal.AuthorizeAccessRequest (not
// served): the constructor, fields and getters that
// app.drive.internal.AuthorizeAccessRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.AuthorizeAccessRequestCreator;

import com.google.android.gms.drive.DriveId;

public class AuthorizeAccessRequest implements Parcelable {
    public static final Parcelable.Creator<AuthorizeAccessRequest> CREATOR = new AuthorizeAccessRequestCreator();

    public final int b;
    public final long c_4;
    public final DriveId d;

    public AuthorizeAccessRequest(int i, long l, DriveId localDriveId) {
        this.b = i;
        this.c_4 = l;
        this.d = localDriveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AuthorizeAccessRequestCreator.writeToParcel(this, out, flags);
    }
}
