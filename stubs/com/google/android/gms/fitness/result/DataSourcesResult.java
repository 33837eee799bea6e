// Stand-in for Play services' com.google.android.gms.fitness.result.DataSourcesResult (not served):
// the constructor, fields and getters that app.fitness.result.parcel.DataSourcesResultCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.result.parcel.DataSourcesResultCreator;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;

import java.util.List;

public class DataSourcesResult implements Parcelable {
    public static final Parcelable.Creator<DataSourcesResult> CREATOR = new DataSourcesResultCreator();

    private final List dataSources;
    private final int versionCode;
    private final Status status;

    // The service's answer, in version 1 of the parcel layout
    public DataSourcesResult(List<DataSource> dataSources, Status status) {
        this(1, dataSources, status);
    }

    public DataSourcesResult(int versionCode, List dataSources, Status status) {
        this.dataSources = dataSources;
        this.versionCode = versionCode;
        this.status = status;
    }

    public List a() {
        return dataSources;
    }

    public int c() {
        return versionCode;
    }

    public Status b() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataSourcesResultCreator.write(this, out, flags);
    }
}
