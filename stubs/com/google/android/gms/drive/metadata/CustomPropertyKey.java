// Stand-in for Play services' com.google.android.gms.drive.metadata.CustomPropertyKey (not served):
// the constructor, fields and getters that app.metadata.field.CustomPropertyKeyCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import app.metadata.field.CustomPropertyKeyCreator;

public class CustomPropertyKey implements Parcelable {
    public static final Parcelable.Creator<CustomPropertyKey> CREATOR = new CustomPropertyKeyCreator();

    public final int b;
    public final String c_4;
    public final int d;

    public CustomPropertyKey(int version, String key, int visibility) {
        this.b = version;
        this.c_4 = key;
        this.d = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CustomPropertyKeyCreator.writeToParcel(this, out);
    }
}
