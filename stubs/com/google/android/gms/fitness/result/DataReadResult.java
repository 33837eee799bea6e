// Stand-in for Play services' com.google.android.gms.fitness.result.DataReadResult (not served):
// the constructor, fields and getters that app.fitness.result.parcel.DataReadResultCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.result.parcel.DataReadResultCreator;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;

import java.util.ArrayList;

/**
 * Only Parcelable in this stub, with no getStatus(), getDataSets() or getBuckets(); in Play
 * services this class is a Result that offers those getters.
 */
public class DataReadResult implements Parcelable {
    public static final Parcelable.Creator<DataReadResult> CREATOR = new DataReadResultCreator();

    private final ArrayList<RawDataSet> rawDataSets;
    private final int versionCode;
    private final Status status;
    private final ArrayList<RawBucket> rawBuckets;
    private final int field5Value;
    private final ArrayList dataSources;
    private final ArrayList dataTypes;

    public DataReadResult(int versionCode, ArrayList<RawDataSet> rawDataSets, Status status,
            ArrayList<RawBucket> rawBuckets, int field5Value, ArrayList dataSources, ArrayList dataTypes) {
        this.rawDataSets = rawDataSets;
        this.versionCode = versionCode;
        this.status = status;
        this.rawBuckets = rawBuckets;
        this.field5Value = field5Value;
        this.dataSources = dataSources;
        this.dataTypes = dataTypes;
    }

    public ArrayList<RawDataSet> f() {
        return rawDataSets;
    }

    public int b() {
        return versionCode;
    }

    public Status a() {
        return status;
    }

    public ArrayList<RawBucket> e() {
        return rawBuckets;
    }

    public int d() {
        return field5Value;
    }

    public ArrayList c() {
        return dataSources;
    }

    public ArrayList g() {
        return dataTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataReadResultCreator.write(this, out, flags);
    }
}
