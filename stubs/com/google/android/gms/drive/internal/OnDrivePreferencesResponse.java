// Stand-in for Play services' com.google.android.gms.drive.internal.OnDrivePreferencesResponse (not
// served): the constructor, fields and getters that
// app.drive.internal.OnDrivePreferencesResponseCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnDrivePreferencesResponseCreator;

import com.google.android.gms.drive.DrivePreferences;

public class OnDrivePreferencesResponse implements Parcelable {
    public static final Parcelable.Creator<OnDrivePreferencesResponse> CREATOR =
            new OnDrivePreferencesResponseCreator();

    public final int b;
    public final DrivePreferences c_4;

    public OnDrivePreferencesResponse(int versionCode, DrivePreferences preferences) {
        this.b = versionCode;
        this.c_4 = preferences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnDrivePreferencesResponseCreator.write(this, out, flags);
    }
}
