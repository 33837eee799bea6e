// Stand-in for Play services' com.google.android.gms.fitness.request.q (not served): the
// constructor, fields and getters that app.fitness.request.parcel.IntentRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.fitness.request;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.IntentRequestCreator;

public class q implements Parcelable {
    public static final Parcelable.Creator<q> CREATOR = new IntentRequestCreator();

    private final IBinder callback;
    private final int version;
    private final PendingIntent intent;

    public q(int version, IBinder callback, PendingIntent intent) {
        this.callback = callback;
        this.version = version;
        this.intent = intent;
    }

    public IBinder c() {
        return callback;
    }

    public int a() {
        return version;
    }

    public PendingIntent b() {
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IntentRequestCreator.write(this, out, flags);
    }
}
