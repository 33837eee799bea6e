// Stand-in for Play services' com.google.android.gms.games.multiplayer.InvitationEntity (not
// served). The project has no creator for it: ZInvitationClusterCreator reads it with CREATOR and
// nothing reads its contents, so it holds nothing and writes nothing.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationEntity implements Parcelable {
    public static final Parcelable.Creator<InvitationEntity> CREATOR = new Parcelable.Creator<InvitationEntity>() {
        @Override
        public InvitationEntity createFromParcel(Parcel in) {
            return new InvitationEntity();
        }

        @Override
        public InvitationEntity[] newArray(int size) {
            return new InvitationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
