// Stand-in for Play services' com.google.android.gms.fitness.data.RawDataPoint (not served): the
// constructor, fields and getters that fitness.data.codec.RawDataPointCreator reads and writes,
// nothing more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.RawDataPointCreator;

public class RawDataPoint implements Parcelable {
    public static final Parcelable.Creator<RawDataPoint> CREATOR = new RawDataPointCreator();

    public final long c_4;
    public final int b;
    public final long d;
    public final Value[] e;
    public final int f;
    public final int g;
    public final long h;
    public final long i;

    public RawDataPoint(int version, long timestamp, long startTime, Value[] values, int data_source_index,
            int dataTypeIndex, long rawTimestamp, long insertionTime) {
        this.c_4 = timestamp;
        this.b = version;
        this.d = startTime;
        this.e = values;
        this.f = data_source_index;
        this.g = dataTypeIndex;
        this.h = rawTimestamp;
        this.i = insertionTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RawDataPointCreator.writeToParcel(this, out, flags);
    }
}
