// Stand-in for Play services' com.google.android.gms.fitness.request.u (not served): the
// constructor, fields and getters that app.fitness.request.parcel.PendingIntentRequestCreator2
// reads and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.PendingIntentRequestCreator2;

public class u implements Parcelable {
    public static final Parcelable.Creator<u> CREATOR = new PendingIntentRequestCreator2();

    private final PendingIntent pendingIntent;
    private final int versionCode;

    public u(int versionCode, PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        this.versionCode = versionCode;
    }

    public PendingIntent b() {
        return pendingIntent;
    }

    public int a() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        PendingIntentRequestCreator2.write(this, out, flags);
    }
}
