// Stand-in for Play services' com.google.android.gms.drive.internal.CloseContentsRequest (not
// served): the constructor, fields and getters that app.drive.internal.CloseContentsRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CloseContentsRequestCreator;

import com.google.android.gms.drive.Contents;

public class CloseContentsRequest implements Parcelable {
    public static final Parcelable.Creator<CloseContentsRequest> CREATOR = new CloseContentsRequestCreator();

    public final int b;
    public final Contents c_4;
    public final Boolean d;

    public CloseContentsRequest(int versionCode, Contents contents, Boolean flag) {
        this.b = versionCode;
        this.c_4 = contents;
        this.d = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CloseContentsRequestCreator.writeToParcel(this, out, flags);
    }
}
