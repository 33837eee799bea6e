// Stand-in for Play services' com.google.android.gms.fitness.request.DataSourcesRequest (not
// served): the constructor, fields and getters that
// app.fitness.request.parcel.DataSourcesRequestCreator reads and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.DataSourcesRequestCreator;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class DataSourcesRequest implements Parcelable {
    public static final Parcelable.Creator<DataSourcesRequest> CREATOR = new DataSourcesRequestCreator();

    private final ArrayList<DataType> dataTypes;
    private final int version;
    private final boolean isInclusive;
    private final List sourceTypes;

    public DataSourcesRequest(int version, ArrayList<DataType> dataTypes, List sourceTypes, boolean isInclusive) {
        this.dataTypes = dataTypes;
        this.version = version;
        this.isInclusive = isInclusive;
        this.sourceTypes = sourceTypes;
    }

    public ArrayList<DataType> a() {
        return dataTypes;
    }

    public int b() {
        return version;
    }

    public boolean c() {
        return isInclusive;
    }

    public List d() {
        return sourceTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataSourcesRequestCreator.write(this, out);
    }
}
