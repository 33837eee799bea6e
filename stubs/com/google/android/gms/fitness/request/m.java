// Stand-in for Play services' com.google.android.gms.fitness.request.m (not served): the
// constructor, fields and getters that app.fitness.request.parcel.DataTypeRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.DataTypeRequestCreator;

import com.google.android.gms.fitness.data.DataType;

public class m implements Parcelable {
    public static final Parcelable.Creator<m> CREATOR = new DataTypeRequestCreator();

    private final DataType dataType;
    private final int version;

    public m(int version, DataType dataType) {
        this.dataType = dataType;
        this.version = version;
    }

    public DataType a() {
        return dataType;
    }

    public int b() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataTypeRequestCreator.write(this, out, flags);
    }
}
