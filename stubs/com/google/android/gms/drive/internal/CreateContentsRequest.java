// Stand-in for Play services' com.google.android.gms.drive.internal.CreateContentsRequest (not
// served): the constructor, fields and getters that app.drive.internal.CreateContentsRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CreateContentsRequestCreator;

public class CreateContentsRequest implements Parcelable {
    public static final Parcelable.Creator<CreateContentsRequest> CREATOR = new CreateContentsRequestCreator();

    public final int b;
    public final int c_4;

    public CreateContentsRequest(int versionCode, int mode) {
        this.b = versionCode;
        this.c_4 = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CreateContentsRequestCreator.writeToParcel(this, out);
    }
}
