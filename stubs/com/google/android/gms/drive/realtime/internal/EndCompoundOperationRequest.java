// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.EndCompoundOperationRequest (not served): the
// constructor, fields and getters that drive.realtime.internal.EndCompoundOperationRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import drive.realtime.internal.EndCompoundOperationRequestCreator;

public class EndCompoundOperationRequest implements Parcelable {
    public static final Parcelable.Creator<EndCompoundOperationRequest> CREATOR =
            new EndCompoundOperationRequestCreator();

    public final int b;

    public EndCompoundOperationRequest(int id) {
        this.b = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        EndCompoundOperationRequestCreator.writeEndCompoundOperationRequest(this, out);
    }
}
