/*
 * Reads and writes ZInvitationCluster as two tagged fields: a list of InvitationEntity under 1 and
 * an int under 1000. createFromParcel loops over field headers until the end returned by
 * readHeader and checks that it stopped exactly there. writeInvitationCluster wraps both fields in
 * one header region.
 */
package invitation.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.games.internal.multiplayer.ZInvitationCluster;
import com.google.android.gms.games.multiplayer.InvitationEntity;

import java.util.ArrayList;

public class ZInvitationClusterCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int readHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int i2 = 0xffff & readInt;
            if (i2 == 1) {
                // Each element is rebuilt by InvitationEntity.CREATOR. If field 1 is absent, the
                // cluster is built with a null list.
                arrayList = ParcelReader.readParcelableList(parcel, readInt, InvitationEntity.CREATOR);
            } else if (i2 != 1000) {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                i = ParcelReader.readInt(parcel, readInt);
            }
        }
        // Ending past the recorded end means a field overran its bounds, so an exception is thrown
        // instead of returning a cluster.
        if (parcel.dataPosition() == readHeader) {
            return new ZInvitationCluster(i, arrayList);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", readHeader), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new ZInvitationCluster[i];
    }

    public static void writeInvitationCluster(ZInvitationCluster zInvitationCluster, Parcel parcel) {
        int beginHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelableList(parcel, 1, zInvitationCluster.d(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, zInvitationCluster.b());
        MapHelper.finishHeader(parcel, beginHeader);
    }
}
