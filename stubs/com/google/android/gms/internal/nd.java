// Stand-in for Play services' com.google.android.gms.internal.nd (not served): the constructor,
// fields and getters that app.service.parcel.ItemCreator reads and writes, nothing more.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.service.parcel.ItemCreator;

public class nd implements Parcelable {
    public static final Parcelable.Creator<nd> CREATOR = new ItemCreator();

    public final int c_4;
    private final int field1000;
    public final String d;

    public nd(int field1000, int field1, String field2) {
        this.c_4 = field1;
        this.field1000 = field1000;
        this.d = field2;
    }

    public int a() {
        return field1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ItemCreator.writeToParcel(this, out);
    }
}
