// Stand-in for Play services' com.google.android.gms.drive.internal.OnSyncMoreResponse (not
// served): the constructor, fields and getters that app.drive.internal.OnSyncMoreResponseCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnSyncMoreResponseCreator;

public class OnSyncMoreResponse implements Parcelable {
    public static final Parcelable.Creator<OnSyncMoreResponse> CREATOR = new OnSyncMoreResponseCreator();

    public final int b;
    public final boolean c_4;

    public OnSyncMoreResponse(int i, boolean flag) {
        this.b = i;
        this.c_4 = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnSyncMoreResponseCreator.writeToParcel(this, out);
    }
}
