// Stand-in for Play services' com.google.android.gms.fitness.data.DataPoint (not served). The
// project has no creator for it: SessionInsertRequestCreator reads it with CREATOR and nothing
// reads its contents, so it holds nothing and writes nothing.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataPoint implements Parcelable {
    public static final Parcelable.Creator<DataPoint> CREATOR = new Parcelable.Creator<DataPoint>() {
        @Override
        public DataPoint createFromParcel(Parcel in) {
            return new DataPoint();
        }

        @Override
        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
