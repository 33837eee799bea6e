// Stand-in for Play services' com.google.android.gms.fitness.request.SessionReadRequest (not
// served): the constructor, fields and getters that
// app.fitness.request.parcel.SessionReadRequestCreator reads and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.SessionReadRequestCreator;

import java.util.ArrayList;

public class SessionReadRequest implements Parcelable {
    public static final Parcelable.Creator<SessionReadRequest> CREATOR = new SessionReadRequestCreator();

    private final String firstString;
    private final int versionCode;
    private final String secondString;
    private final long firstLong;
    private final long secondLong;
    private final ArrayList dataTypes;
    private final ArrayList dataSources;
    private final boolean firstFlag;
    private final boolean secondFlag;
    private final ArrayList<String> stringList;

    public SessionReadRequest(int versionCode, String firstString, String secondString, long firstLong,
            long secondLong, ArrayList dataTypes, ArrayList dataSources, boolean firstFlag, boolean secondFlag,
            ArrayList<String> stringList) {
        this.firstString = firstString;
        this.versionCode = versionCode;
        this.secondString = secondString;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.dataTypes = dataTypes;
        this.dataSources = dataSources;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.stringList = stringList;
    }

    public String e() {
        return firstString;
    }

    public int f() {
        return versionCode;
    }

    public String d() {
        return secondString;
    }

    public long h() {
        return firstLong;
    }

    public long i() {
        return secondLong;
    }

    public ArrayList b() {
        return dataTypes;
    }

    public ArrayList a() {
        return dataSources;
    }

    public boolean j() {
        return firstFlag;
    }

    public boolean g() {
        return secondFlag;
    }

    public ArrayList<String> c() {
        return stringList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SessionReadRequestCreator.write(this, out);
    }
}
