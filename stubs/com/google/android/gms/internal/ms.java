// Stand-in for Play services' com.google.android.gms.internal.ms (not served): the constructor,
// fields and getters that app.service.parcel.DataSourceCreator reads and writes, nothing more.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.service.parcel.DataSourceCreator;

import com.google.android.gms.fitness.data.DataSource;

public class ms implements Parcelable {
    public static final Parcelable.Creator<ms> CREATOR = new DataSourceCreator();

    private final DataSource source;
    private final int versionField;

    public ms(int versionField, DataSource source) {
        this.source = source;
        this.versionField = versionField;
    }

    public DataSource a() {
        return source;
    }

    public int b() {
        return versionField;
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
