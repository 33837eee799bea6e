// Stand-in for Play services' com.google.android.gms.drive.internal.OnLoadRealtimeResponse (not
// served): the constructor, fields and getters that
// app.drive.internal.OnLoadRealtimeResponseCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnLoadRealtimeResponseCreator;

public class OnLoadRealtimeResponse implements Parcelable {
    public static final Parcelable.Creator<OnLoadRealtimeResponse> CREATOR = new OnLoadRealtimeResponseCreator();

    public final int b;
    public final boolean c_4;

    public OnLoadRealtimeResponse(int i, boolean flag) {
        this.b = i;
        this.c_4 = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnLoadRealtimeResponseCreator.writeToParcel(this, out);
    }
}
