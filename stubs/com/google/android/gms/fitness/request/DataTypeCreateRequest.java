// Stand-in for Play services' com.google.android.gms.fitness.request.DataTypeCreateRequest (not
// served): the constructor, fields and getters that
// app.fitness.request.parcel.DataTypeCreateRequestCreator reads and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.DataTypeCreateRequestCreator;

import java.util.ArrayList;

public class DataTypeCreateRequest implements Parcelable {
    public static final Parcelable.Creator<DataTypeCreateRequest> CREATOR = new DataTypeCreateRequestCreator();

    private final String name;
    private final int version;
    private final ArrayList fields;

    public DataTypeCreateRequest(int version, String name, ArrayList fields) {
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
        DataTypeCreateRequestCreator.write(this, out);
    }
}
