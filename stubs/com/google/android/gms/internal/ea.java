// Stand-in for Play services' com.google.android.gms.internal.ea (not served): the constructor,
// fields and getters that app.service.parcel.BinderSetCreator reads and writes, nothing more.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.service.parcel.BinderSetCreator;

public class ea implements Parcelable {
    public static final Parcelable.Creator<ea> CREATOR = new BinderSetCreator();

    public final int b;
    private final IBinder field3;
    private final IBinder field4;
    private final IBinder field5;
    private final IBinder field6;

    public ea(int field1, IBinder field3, IBinder field4, IBinder field5, IBinder field6) {
        this.b = field1;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
    }

    public IBinder b() {
        return field3;
    }

    public IBinder c() {
        return field4;
    }

    public IBinder d() {
        return field5;
    }

    public IBinder a() {
        return field6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        BinderSetCreator.writeToParcel(this, out);
    }
}
