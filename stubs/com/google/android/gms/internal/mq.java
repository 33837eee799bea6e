// Stand-in for Play services' com.google.android.gms.internal.mq (not served): the data-sources
// request that FitnessSensorServiceInterface reads with CREATOR and hands on as a() (its data
// types). The project has no creator for it, so it carries its list as a plain typed list.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public class mq implements Parcelable {
    public static final Parcelable.Creator<mq> CREATOR = new Parcelable.Creator<mq>() {
        @Override
        public mq createFromParcel(Parcel in) {
            return new mq(in.createTypedArrayList(DataType.CREATOR));
        }

        @Override
        public mq[] newArray(int size) {
            return new mq[size];
        }
    };

    private final List<DataType> dataTypes;

    public mq(List<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<DataType> a() {
        return dataTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(dataTypes);
    }
}
