// Stand-in for Play services' com.google.android.gms.drive.internal.CancelPendingActionsRequest
// (not served): the constructor, fields and getters that
// app.drive.internal.CancelPendingActionsRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CancelPendingActionsRequestCreator;

import java.util.ArrayList;

public class CancelPendingActionsRequest implements Parcelable {
    public static final Parcelable.Creator<CancelPendingActionsRequest> CREATOR =
            new CancelPendingActionsRequestCreator();

    public final int b;
    public final ArrayList<String> c_4;

    public CancelPendingActionsRequest(int versionCode, ArrayList<String> list) {
        this.b = versionCode;
        this.c_4 = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CancelPendingActionsRequestCreator.writeToParcel(this, out);
    }
}
