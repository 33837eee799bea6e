// Stand-in for Play services' com.google.android.gms.games.internal.ConnectionInfo (not served):
// the constructor, fields and getters that connection.parcel.ConnectionInfoCreator reads and
// writes, nothing more.
package com.google.android.gms.games.internal;

import android.os.Parcel;
import android.os.Parcelable;

import connection.parcel.ConnectionInfoCreator;

/**
 * Parceling goes through the app's ConnectionInfoCreator instead of Play services' own creator.
 */
public class ConnectionInfo implements Parcelable {
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new ConnectionInfoCreator();

    private final String str;
    private final int i;
    private final int i2;

    public ConnectionInfo(int i, String str, int i2) {
        this.str = str;
        this.i = i;
        this.i2 = i2;
    }

    public String b() {
        return str;
    }

    public int a() {
        return i;
    }

    public int c() {
        return i2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ConnectionInfoCreator.writeConnectionInfo(this, out);
    }
}
