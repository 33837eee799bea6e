// Stand-in for Play services' com.google.android.gms.fitness.data.DataType (not served): the
// constructor, fields and getters that fitness.data.codec.DataTypeCreator reads and writes, nothing
// more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.DataTypeCreator;

import java.util.ArrayList;

/**
 * Play services' DataType exposes getName() and getFields(); this stub gives the same values
 * through b() and a().
 */
public class DataType implements Parcelable {
    public static final Parcelable.Creator<DataType> CREATOR = new DataTypeCreator();

    private final String name;
    private final int version;
    private final ArrayList fields;

    public DataType(int version, String name, ArrayList fields) {
        this.name = name;
        this.version = version;
        this.fields = fields;
    }

    public String b() {
        return name;
    }

    public int c() {
        return version;
    }

    public ArrayList a() {
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DataTypeCreator.writeToParcel(this, out);
    }
}
