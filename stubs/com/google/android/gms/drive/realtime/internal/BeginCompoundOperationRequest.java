// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.BeginCompoundOperationRequest (not served): the
// constructor, fields and getters that drive.realtime.internal.BeginCompoundOperationRequestCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import drive.realtime.internal.BeginCompoundOperationRequestCreator;

public class BeginCompoundOperationRequest implements Parcelable {
    public static final Parcelable.Creator<BeginCompoundOperationRequest> CREATOR =
            new BeginCompoundOperationRequestCreator();

    public final int b;
    public final boolean c_4;
    public final String d;
    public final boolean e;

    public BeginCompoundOperationRequest(int id, boolean autoCommit, String label, boolean flag) {
        this.b = id;
        this.c_4 = autoCommit;
        this.d = label;
        this.e = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        BeginCompoundOperationRequestCreator.writeBeginCompoundOperationRequest(this, out);
    }
}
