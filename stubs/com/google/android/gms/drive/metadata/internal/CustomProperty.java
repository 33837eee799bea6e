// Stand-in for Play services' com.google.android.gms.drive.metadata.internal.CustomProperty (not
// served): the constructor, fields and getters that app.metadata.field.type.CustomPropertyCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.metadata.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.metadata.field.type.CustomPropertyCreator;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

public class CustomProperty implements Parcelable {
    public static final Parcelable.Creator<CustomProperty> CREATOR = new CustomPropertyCreator();

    public final int b;
    public final CustomPropertyKey c_4;
    public final String d;

    public CustomProperty(int version, CustomPropertyKey key, String value) {
        this.b = version;
        this.c_4 = key;
        this.d = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CustomPropertyCreator.writeToParcel(this, out, flags);
    }
}
