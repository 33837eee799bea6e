// Stand-in for Play services' com.google.android.gms.drive.realtime.internal.ParcelableCollaborator
// (not served): the constructor, fields and getters that
// drive.realtime.internal.ParcelableCollaboratorCreator reads and writes, nothing more.
package com.google.android.gms.drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import drive.realtime.internal.ParcelableCollaboratorCreator;

public class ParcelableCollaborator implements Parcelable {
    public static final Parcelable.Creator<ParcelableCollaborator> CREATOR = new ParcelableCollaboratorCreator();

    public final int b;
    public final boolean c_4;
    public final boolean d;
    public final String e;
    public final String f;
    public final String g;
    public final String h;
    public final String i;

    public ParcelableCollaborator(int sessionId, boolean isMe, boolean isAnonymous, String displayName,
            String permissionId, String emailAddress, String photoUrl, String userId) {
        this.b = sessionId;
        this.c_4 = isMe;
        this.d = isAnonymous;
        this.e = displayName;
        this.f = permissionId;
        this.g = emailAddress;
        this.h = photoUrl;
        this.i = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableCollaboratorCreator.writeParcelableCollaborator(this, out);
    }
}
