// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentTupleEntity (not
// served): the constructor, fields and getters that
// games.appcontent.parcel.AppContentTupleEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import games.appcontent.parcel.AppContentTupleEntityCreator;

/**
 * This class has getName() and getValue() but, unlike Play services' entity, does not implement
 * AppContentTuple.
 */
public class AppContentTupleEntity implements Parcelable {
    public static final Parcelable.Creator<AppContentTupleEntity> CREATOR = new AppContentTupleEntityCreator();

    private final String name;
    private final int versionCode;
    private final String value;

    public AppContentTupleEntity(int versionCode, String name, String value) {
        this.name = name;
        this.versionCode = versionCode;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int a() {
        return versionCode;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AppContentTupleEntityCreator.writeEntity(this, out);
    }
}
