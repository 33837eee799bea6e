// Stand-in for Play services' com.google.android.gms.internal.dr (not served): the constructor,
// fields and getters that app.service.parcel.RequestCreator reads and writes, nothing more.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.service.parcel.RequestCreator;

public class dr implements Parcelable {
    public static final Parcelable.Creator<dr> CREATOR = new RequestCreator();

    public final int b;
    public final do_ c_4;
    private final IBinder field3;
    private final IBinder field4;
    private final IBinder field5;
    private final IBinder field6;
    public final String h;
    public final boolean i;
    public final String j;
    private final IBinder field10;
    public final int l;
    public final int m;
    public final String n;
    public final gs o;
    private final IBinder field15;
    public final y r;
    public final String q_2;

    public dr(int field1, do_ field2, IBinder field3, IBinder field4, IBinder field5, IBinder field6, String field7,
            boolean field8, String field9, IBinder field10, int field11, int field12, String field13, gs field14,
            IBinder field15, String field16, y field17) {
        this.b = field1;
        this.c_4 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.h = field7;
        this.i = field8;
        this.j = field9;
        this.field10 = field10;
        this.l = field11;
        this.m = field12;
        this.n = field13;
        this.o = field14;
        this.field15 = field15;
        this.r = field17;
        this.q_2 = field16;
    }

    public IBinder a() {
        return field3;
    }

    public IBinder b() {
        return field4;
    }

    public IBinder c() {
        return field5;
    }

    public IBinder d() {
        return field6;
    }

    public IBinder f() {
        return field10;
    }

    public IBinder e() {
        return field15;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RequestCreator.writeToParcel(this, out, flags);
    }
}
