// Stand-in for Play services' com.google.android.gms.fitness.result.DataTypeResult (not served):
// the constructor, fields and getters that app.fitness.result.parcel.DataTypeResultCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.result.parcel.DataTypeResultCreator;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

/**
 * Implements Parcelable but not Result, unlike Play services; status and data type come from b()
 * and a(), not getStatus() and getDataType().
 */
public class DataTypeResult implements Parcelable {
    public static final Parcelable.Creator<DataTypeResult> CREATOR = new DataTypeResultCreator();

    private final Status status;
    private final int versionCode;
    private final DataType dataType;

    public DataTypeResult(int versionCode, Status status, DataType dataType) {
        this.status = status;
        this.versionCode = versionCode;
        this.dataType = dataType;
    }

    public Status b() {
        return status;
    }

    public int c() {
        return versionCode;
    }

    public DataType a() {
        return dataType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataTypeResultCreator.write(this, out, flags);
    }
}
