// Stand-in for Play services' com.google.android.gms.drive.internal.OnDriveIdResponse (not served):
// the constructor, fields and getters that app.drive.internal.OnDriveIdResponseCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnDriveIdResponseCreator;

import com.google.android.gms.drive.DriveId;

public class OnDriveIdResponse implements Parcelable {
    public static final Parcelable.Creator<OnDriveIdResponse> CREATOR = new OnDriveIdResponseCreator();

    public final int b;
    public final DriveId c_4;

    public OnDriveIdResponse(int versionCode, DriveId driveId) {
        this.b = versionCode;
        this.c_4 = driveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnDriveIdResponseCreator.write(this, out, flags);
    }
}
