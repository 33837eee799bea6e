// Stand-in for Play services' com.google.android.gms.fitness.data.DataSet (not served). The project
// has no creator for it: the fitness creators read it with CREATOR and nothing reads its contents,
// so it holds nothing and writes nothing.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataSet implements Parcelable {
    public static final Parcelable.Creator<DataSet> CREATOR = new Parcelable.Creator<DataSet>() {
        @Override
        public DataSet createFromParcel(Parcel in) {
            return new DataSet();
        }

        @Override
        public DataSet[] newArray(int size) {
            return new DataSet[size];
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
