// Stand-in for Play services' com.google.android.gms.drive.internal.DisconnectRequest (not served):
// the constructor, fields and getters that app.drive.internal.DisconnectRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.DisconnectRequestCreator;

public class DisconnectRequest implements Parcelable {
    public static final Parcelable.Creator<DisconnectRequest> CREATOR = new DisconnectRequestCreator();

    public final int b;

    public DisconnectRequest(int i) {
        this.b = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DisconnectRequestCreator.write(this, out);
    }
}
