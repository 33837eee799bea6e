// Stand-in for Play services' com.google.android.gms.fitness.data.Session (not served): the
// constructor, fields and getters that fitness.data.codec.SessionCreator reads and writes, nothing
// more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.SessionCreator;

/**
 * Equals and hashCode stay Object identity here, unlike the Play services Session, which compares
 * its fields, so two sessions decoded from the same bytes are unequal in this stub.
 */
public class Session implements Parcelable {
    public static final Parcelable.Creator<Session> CREATOR = new SessionCreator();

    private final long startTime;
    private final int version;
    private final long endTime;
    private final String name;
    private final String uid;
    private final String desc;
    private final int activity;
    private final com.google.android.gms.fitness.data.a_2 appInfo;

    public Session(int version, long startTime, long endTime, String name, String uid, String desc, int activity,
            com.google.android.gms.fitness.data.a_2 appInfo) {
        this.startTime = startTime;
        this.version = version;
        this.endTime = endTime;
        this.name = name;
        this.uid = uid;
        this.desc = desc;
        this.activity = activity;
        this.appInfo = appInfo;
    }

    public long f() {
        return startTime;
    }

    public int d() {
        return version;
    }

    public long g() {
        return endTime;
    }

    public String c() {
        return name;
    }

    public String b() {
        return uid;
    }

    public String a() {
        return desc;
    }

    public int e() {
        return activity;
    }

    public com.google.android.gms.fitness.data.a_2 h() {
        return appInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SessionCreator.writeToParcel(this, out, flags);
    }
}
