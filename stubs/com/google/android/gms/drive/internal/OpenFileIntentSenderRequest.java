// Stand-in for Play services' com.google.android.gms.drive.internal.OpenFileIntentSenderRequest
// (not served): the constructor, fields and getters that
// app.drive.internal.OpenFileIntentSenderRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OpenFileIntentSenderRequestCreator;

import com.google.android.gms.drive.DriveId;

public class OpenFileIntentSenderRequest implements Parcelable {
    public static final Parcelable.Creator<OpenFileIntentSenderRequest> CREATOR =
            new OpenFileIntentSenderRequestCreator();

    public final int b;
    public final String c_4;
    public final String[] d;
    public final DriveId e;

    public OpenFileIntentSenderRequest(int i, String localObject, String[] arrayOfString, DriveId localDriveId) {
        this.b = i;
        this.c_4 = localObject;
        this.d = arrayOfString;
        this.e = localDriveId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OpenFileIntentSenderRequestCreator.writeToParcel(this, out, flags);
    }
}
