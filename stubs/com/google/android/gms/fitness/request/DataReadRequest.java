// Stand-in for Play services' com.google.android.gms.fitness.request.DataReadRequest (not served):
// the constructor, fields and getters that app.fitness.request.parcel.DataReadRequestCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.DataReadRequestCreator;

import com.google.android.gms.fitness.data.DataSource;

import java.util.ArrayList;

/**
 * Equals, hashCode and toString stay Object's here, unlike the Play services DataReadRequest,
 * which compares and prints its fields, so two requests decoded from the same bytes are unequal in
 * this stub.
 */
public class DataReadRequest implements Parcelable {
    public static final Parcelable.Creator<DataReadRequest> CREATOR = new DataReadRequestCreator();

    private final ArrayList dataTypes;
    private final int version;
    private final ArrayList dataSources;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final ArrayList aggregateDataTypes;
    private final ArrayList aggregateSources;
    private final int bucketType;
    private final long bucketDuration;
    private final DataSource activityDataSource;
    private final int serverFlushIntervalSeconds;
    private final boolean enableServerQueries;
    private final boolean enableDeviceQueries;

    public DataReadRequest(int version, ArrayList dataTypes, ArrayList dataSources, long startTimeMillis,
            long endTimeMillis, ArrayList aggregateDataTypes, ArrayList aggregateSources, int bucketType,
            long bucketDuration, DataSource activityDataSource, int serverFlushIntervalSeconds,
            boolean enableServerQueries, boolean enableDeviceQueries) {
        this.dataTypes = dataTypes;
        this.version = version;
        this.dataSources = dataSources;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.aggregateDataTypes = aggregateDataTypes;
        this.aggregateSources = aggregateSources;
        this.bucketType = bucketType;
        this.bucketDuration = bucketDuration;
        this.activityDataSource = activityDataSource;
        this.serverFlushIntervalSeconds = serverFlushIntervalSeconds;
        this.enableServerQueries = enableServerQueries;
        this.enableDeviceQueries = enableDeviceQueries;
    }

    public ArrayList f() {
        return dataTypes;
    }

    public int h() {
        return version;
    }

    public ArrayList e() {
        return dataSources;
    }

    public long l() {
        return startTimeMillis;
    }

    public long m() {
        return endTimeMillis;
    }

    public ArrayList c() {
        return aggregateDataTypes;
    }

    public ArrayList b() {
        return aggregateSources;
    }

    public int d() {
        return bucketType;
    }

    public long k() {
        return bucketDuration;
    }

    public DataSource a() {
        return activityDataSource;
    }

    public int g() {
        return serverFlushIntervalSeconds;
    }

    public boolean j() {
        return enableServerQueries;
    }

    public boolean i() {
        return enableDeviceQueries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataReadRequestCreator.write(this, out, flags);
    }
}
