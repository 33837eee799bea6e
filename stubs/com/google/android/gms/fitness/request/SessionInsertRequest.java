// Stand-in for Play services' com.google.android.gms.fitness.request.SessionInsertRequest (not
// served): the constructor, fields and getters that
// app.fitness.request.parcel.SessionInsertRequestCreator reads and writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.SessionInsertRequestCreator;

import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;

public class SessionInsertRequest implements Parcelable {
    public static final Parcelable.Creator<SessionInsertRequest> CREATOR = new SessionInsertRequestCreator();

    private final Session session;
    private final int version;
    private final ArrayList dataSets;
    private final ArrayList aggregateDataPoints;

    public SessionInsertRequest(int version, Session session, ArrayList dataSets, ArrayList aggregateDataPoints) {
        this.session = session;
        this.version = version;
        this.dataSets = dataSets;
        this.aggregateDataPoints = aggregateDataPoints;
    }

    public Session c() {
        return session;
    }

    public int d() {
        return version;
    }

    public ArrayList b() {
        return dataSets;
    }

    public ArrayList a() {
        return aggregateDataPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SessionInsertRequestCreator.write(this, out, flags);
    }
}
