// Stand-in for Play services' com.google.android.gms.drive.internal.OnDeviceUsagePreferenceResponse
// (not served): the constructor, fields and getters that
// app.drive.internal.OnDeviceUsagePreferenceResponseCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnDeviceUsagePreferenceResponseCreator;

public class OnDeviceUsagePreferenceResponse implements Parcelable {
    public static final Parcelable.Creator<OnDeviceUsagePreferenceResponse> CREATOR =
            new OnDeviceUsagePreferenceResponseCreator();

    public final int b;
    public final FileUploadPreferencesImpl c_4;

    public OnDeviceUsagePreferenceResponse(int versionCode, FileUploadPreferencesImpl preferences) {
        this.b = versionCode;
        this.c_4 = preferences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnDeviceUsagePreferenceResponseCreator.writeToParcel(this, out, flags);
    }
}
