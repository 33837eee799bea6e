// Stand-in for Play services' com.google.android.gms.drive.internal.QueryRequest (not served): the
// constructor, fields and getters that app.drive.internal.QueryRequestCreator reads and writes,
// nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.QueryRequestCreator;

import com.google.android.gms.drive.query.Query;

public class QueryRequest implements Parcelable {
    public static final Parcelable.Creator<QueryRequest> CREATOR = new QueryRequestCreator();

    public final int b;
    public final Query c_4;

    public QueryRequest(int i, Query localQuery) {
        this.b = i;
        this.c_4 = localQuery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        QueryRequestCreator.writeToParcel(this, out, flags);
    }
}
