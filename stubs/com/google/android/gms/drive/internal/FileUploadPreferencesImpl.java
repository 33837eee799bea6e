// Stand-in for Play services' com.google.android.gms.drive.internal.FileUploadPreferencesImpl (not
// served): the constructor, fields and getters that
// app.drive.internal.FileUploadPreferencesImplCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.FileUploadPreferencesImplCreator;

public class FileUploadPreferencesImpl implements Parcelable {
    public static final Parcelable.Creator<FileUploadPreferencesImpl> CREATOR = new FileUploadPreferencesImplCreator();

    public final int b;
    public final int c_4;
    public final int d;
    public final boolean e;

    public FileUploadPreferencesImpl(int version, int network, int battery, boolean canRoam) {
        this.b = version;
        this.c_4 = network;
        this.d = battery;
        this.e = canRoam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        FileUploadPreferencesImplCreator.writeFileUploadPreferencesImpl(this, out);
    }
}
