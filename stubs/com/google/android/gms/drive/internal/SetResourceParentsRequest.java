// Stand-in for Play services' com.google.android.gms.drive.internal.SetResourceParentsRequest (not
// served): the constructor, fields and getters that
// app.drive.internal.SetResourceParentsRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.SetResourceParentsRequestCreator;

import com.google.android.gms.drive.DriveId;

import java.util.ArrayList;

public class SetResourceParentsRequest implements Parcelable {
    public static final Parcelable.Creator<SetResourceParentsRequest> CREATOR = new SetResourceParentsRequestCreator();

    public final int b;
    public final DriveId c_4;
    public final ArrayList<DriveId> d;

    public SetResourceParentsRequest(int version, DriveId driveId, ArrayList<DriveId> parents) {
        this.b = version;
        this.c_4 = driveId;
        this.d = parents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SetResourceParentsRequestCreator.writeSetResourceParentsRequest(this, out, flags);
    }
}
