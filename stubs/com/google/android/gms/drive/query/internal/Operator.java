// Stand-in for Play services' com.google.android.gms.drive.query.internal.Operator (not served):
// the constructor, fields and getters that drive.query.internal.OperatorCreator reads and writes,
// nothing more.
package com.google.android.gms.drive.query.internal;

import android.os.Parcel;
import android.os.Parcelable;

import drive.query.internal.OperatorCreator;

public class Operator implements Parcelable {
    public static final Parcelable.Creator<Operator> CREATOR = new OperatorCreator();

    public final int c_4;
    public final String b;

    public Operator(int version, String value) {
        this.c_4 = version;
        this.b = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OperatorCreator.writeOperator(this, out);
    }
}
