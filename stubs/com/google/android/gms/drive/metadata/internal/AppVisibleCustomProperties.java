// Stand-in for Play services'
// com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties (not served): the
// constructor, fields and getters that app.metadata.field.type.AppVisiblePropertiesCreator reads
// and writes, nothing more.
package com.google.android.gms.drive.metadata.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.metadata.field.type.AppVisiblePropertiesCreator;

import java.util.ArrayList;

public class AppVisibleCustomProperties implements Parcelable {
    public static final Parcelable.Creator<AppVisibleCustomProperties> CREATOR = new AppVisiblePropertiesCreator();

    public final int b;
    public final ArrayList<CustomProperty> c_4;

    public AppVisibleCustomProperties(int version, ArrayList<CustomProperty> customProperties) {
        this.b = version;
        this.c_4 = customProperties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AppVisiblePropertiesCreator.writeToParcel(this, out);
    }
}
