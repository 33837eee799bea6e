// Stand-in for Play services' com.google.android.gms.fitness.data.RawDataSet (not served): the
// constructor, fields and getters that fitness.data.codec.RawDataSetCreator reads and writes,
// nothing more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.RawDataSetCreator;

import java.util.ArrayList;

public class RawDataSet implements Parcelable {
    public static final Parcelable.Creator<RawDataSet> CREATOR = new RawDataSetCreator();

    public final int c_4;
    public final int b;
    public final int d;
    public final ArrayList e;
    public final boolean f;

    public RawDataSet(int version, int dataSourceIndex, int dataTypeIndex, ArrayList points, boolean rawDataPoints) {
        this.c_4 = dataSourceIndex;
        this.b = version;
        this.d = dataTypeIndex;
        this.e = points;
        this.f = rawDataPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RawDataSetCreator.writeToParcel(this, out);
    }
}
