// Stand-in for Play services' com.google.android.gms.drive.internal.SetDrivePreferencesRequest (not
// served): the constructor, fields and getters that
// app.drive.internal.SetDrivePreferencesRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.SetDrivePreferencesRequestCreator;

import com.google.android.gms.drive.DrivePreferences;

public class SetDrivePreferencesRequest implements Parcelable {
    public static final Parcelable.Creator<SetDrivePreferencesRequest> CREATOR =
            new SetDrivePreferencesRequestCreator();

    public final int b;
    public final DrivePreferences c_4;

    public SetDrivePreferencesRequest(int version, DrivePreferences preferences) {
        this.b = version;
        this.c_4 = preferences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SetDrivePreferencesRequestCreator.writeSetDrivePreferencesRequest(this, out, flags);
    }
}
