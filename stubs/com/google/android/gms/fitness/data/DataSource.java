// Stand-in for Play services' com.google.android.gms.fitness.data.DataSource (not served): the
// constructor and fields that fitness.data.codec.DataSourceCreator reads and writes, nothing more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.DataSourceCreator;

/**
 * Play services' DataSource has getters such as getDataType() and a Builder; this stub has only
 * public fields.
 */
public class DataSource implements Parcelable {
    public static final Parcelable.Creator<DataSource> CREATOR = new DataSourceCreator();

    public final int versionCode;
    public final DataType dataType;
    public final String name;
    public final int type;
    public final Device device;
    public final a_2 appInfo;
    public final String streamName;
    public final boolean equals;

    public DataSource(int versionCode, DataType dataType, String name, int type, Device device, a_2 appInfo, String streamName,
            boolean equals) {
        this.versionCode = versionCode;
        this.dataType = dataType;
        this.name = name;
        this.type = type;
        this.device = device;
        this.appInfo = appInfo;
        this.streamName = streamName;
        this.equals = equals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataSourceCreator.writeToParcel(this, out, flags);
    }
}
