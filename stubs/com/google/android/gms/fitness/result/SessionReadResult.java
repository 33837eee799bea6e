// Stand-in for Play services' com.google.android.gms.fitness.result.SessionReadResult (not served):
// the constructor, fields and getters that app.fitness.result.parcel.SessionReadResultCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.result.parcel.SessionReadResultCreator;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * Implements Parcelable but not Result, unlike Play services; sessions and status come from a()
 * and b(), not getSessions() and getStatus().
 */
public class SessionReadResult implements Parcelable {
    public static final Parcelable.Creator<SessionReadResult> CREATOR = new SessionReadResultCreator();

    private final ArrayList sessions;
    private final int versionCode;
    private final ArrayList secondList;
    private final Status status;

    public SessionReadResult(int versionCode, ArrayList sessions, ArrayList secondList, Status status) {
        this.sessions = sessions;
        this.versionCode = versionCode;
        this.secondList = secondList;
        this.status = status;
    }

    public ArrayList a() {
        return sessions;
    }

    public int c() {
        return versionCode;
    }

    public ArrayList d() {
        return secondList;
    }

    public Status b() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SessionReadResultCreator.write(this, out, flags);
    }
}
