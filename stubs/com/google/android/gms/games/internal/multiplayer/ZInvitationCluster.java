// Stand-in for Play services' com.google.android.gms.games.internal.multiplayer.ZInvitationCluster
// (not served): the constructor, fields and getters that
// invitation.parcel.ZInvitationClusterCreator reads and writes, nothing more.
package com.google.android.gms.games.internal.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import invitation.parcel.ZInvitationClusterCreator;

import java.util.ArrayList;

public class ZInvitationCluster implements Parcelable {
    public static final Parcelable.Creator<ZInvitationCluster> CREATOR = new ZInvitationClusterCreator();

    private final ArrayList arrayList;
    private final int i;

    public ZInvitationCluster(int i, ArrayList arrayList) {
        this.arrayList = arrayList;
        this.i = i;
    }

    public ArrayList d() {
        return arrayList;
    }

    public int b() {
        return i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ZInvitationClusterCreator.writeInvitationCluster(this, out);
    }
}
