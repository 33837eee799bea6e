// Stand-in for Play services' com.google.android.gms.fitness.data.RawBucket (not served): the
// constructor, fields and getters that fitness.data.codec.RawBucketCreator reads and writes,
// nothing more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.RawBucketCreator;

import java.util.ArrayList;

public class RawBucket implements Parcelable {
    public static final Parcelable.Creator<RawBucket> CREATOR = new RawBucketCreator();

    public final long c_4;
    public final int b;
    public final long d;
    public final Session e;
    public final int f;
    public final ArrayList g;
    public final int h;
    public final boolean i;

    public RawBucket(int version, long startTime, long endTime, Session session, int activity,
            ArrayList rawDataSets, int count, boolean session_aggregated) {
        this.c_4 = startTime;
        this.b = version;
        this.d = endTime;
        this.e = session;
        this.f = activity;
        this.g = rawDataSets;
        this.h = count;
        this.i = session_aggregated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RawBucketCreator.writeToParcel(this, out, flags);
    }
}
