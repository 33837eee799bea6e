// Stand-in for Play services' com.google.android.gms.fitness.data.Field (not served): the
// constructor, fields and getters that fitness.data.codec.FieldCreator reads and writes, nothing
// more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.FieldCreator;

public class Field implements Parcelable {
    public static final Parcelable.Creator<Field> CREATOR = new FieldCreator();

    private final String name;
    private final int version;
    private final int type;

    public Field(int version, String name, int type) {
        this.name = name;
        this.version = version;
        this.type = type;
    }

    public String b() {
        return name;
    }

    public int c() {
        return version;
    }

    public int a() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        FieldCreator.writeToParcel(this, out);
    }
}
