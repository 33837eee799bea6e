// Stand-in for Play services' com.google.android.gms.fitness.request.w (not served): the
// constructor, fields and getters that app.fitness.request.parcel.SessionRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.SessionRequestCreator;

import com.google.android.gms.fitness.data.Session;

public class w implements Parcelable {
    public static final Parcelable.Creator<w> CREATOR = new SessionRequestCreator();

    private final Session session;
    private final int versionCode;

    public w(int versionCode, Session session) {
        this.session = session;
        this.versionCode = versionCode;
    }

    public Session a() {
        return session;
    }

    public int b() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SessionRequestCreator.write(this, out, flags);
    }
}
