// Stand-in for Play services' com.google.android.gms.drive.internal.LoadRealtimeRequest (not
// served): the constructor, fields and getters that app.drive.internal.LoadRealtimeRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.LoadRealtimeRequestCreator;

import com.google.android.gms.drive.DriveId;

public class LoadRealtimeRequest implements Parcelable {
    public static final Parcelable.Creator<LoadRealtimeRequest> CREATOR = new LoadRealtimeRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final boolean d;

    public LoadRealtimeRequest(int versionCode, DriveId driveId, boolean flag) {
        this.b = versionCode;
        this.c_4 = driveId;
        this.d = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        LoadRealtimeRequestCreator.writeToParcel(this, out, flags);
    }
}
