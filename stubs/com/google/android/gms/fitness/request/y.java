// Stand-in for Play services' com.google.android.gms.fitness.request.y (not served): the
// constructor, fields and getters that app.fitness.request.parcel.StringPairRequestCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.StringPairRequestCreator;

public class y implements Parcelable {
    public static final Parcelable.Creator<y> CREATOR = new StringPairRequestCreator();

    private final String firstString;
    private final int versionCode;
    private final String secondString;

    public y(int versionCode, String firstString, String secondString) {
        this.firstString = firstString;
        this.versionCode = versionCode;
        this.secondString = secondString;
    }

    public String b() {
        return firstString;
    }

    public int c() {
        return versionCode;
    }

    public String a() {
        return secondString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        StringPairRequestCreator.write(this, out);
    }
}
