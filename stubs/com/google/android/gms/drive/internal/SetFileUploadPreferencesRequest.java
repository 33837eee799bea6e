// Stand-in for Play services' com.google.android.gms.drive.internal.SetFileUploadPreferencesRequest
// (not served): the constructor, fields and getters that
// app.drive.internal.SetFileUploadPreferencesRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.SetFileUploadPreferencesRequestCreator;

public class SetFileUploadPreferencesRequest implements Parcelable {
    public static final Parcelable.Creator<SetFileUploadPreferencesRequest> CREATOR =
            new SetFileUploadPreferencesRequestCreator();

    public final int b;
    public final FileUploadPreferencesImpl c_4;

    public SetFileUploadPreferencesRequest(int version, FileUploadPreferencesImpl preferencesImpl) {
        this.b = version;
        this.c_4 = preferencesImpl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SetFileUploadPreferencesRequestCreator.writeSetFileUploadPreferencesRequest(this, out, flags);
    }
}
