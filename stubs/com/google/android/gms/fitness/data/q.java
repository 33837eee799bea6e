// Stand-in for Play services' com.google.android.gms.fitness.data.q (not served): the constructor,
// fields and getters that fitness.data.codec.SessionDataSetCreator reads and writes, nothing more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.SessionDataSetCreator;

public class q implements Parcelable {
    public static final Parcelable.Creator<q> CREATOR = new SessionDataSetCreator();

    private final Session session;
    public final int b;
    private final DataSet dataSet;

    public q(int version, Session session, DataSet dataSet) {
        this.session = session;
        this.b = version;
        this.dataSet = dataSet;
    }

    public Session a() {
        return session;
    }

    public DataSet b() {
        return dataSet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SessionDataSetCreator.writeToParcel(this, out, flags);
    }
}
