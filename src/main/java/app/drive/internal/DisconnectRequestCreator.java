/*
 * Converts a DisconnectRequest to and from a Parcel holding a single int field numbered 1. write
 * takes no flags because no nested parcelable is written.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.internal.DisconnectRequest;

public class DisconnectRequestCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new DisconnectRequest[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // A single if replaces the switch: field 1 sets i, and every other number is skipped.
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            if ((65535 & header) == 1) {
                i = ParcelReader.readInt(parcel, header);
                continue;
            }
            ParcelReader.skipUnknownField(parcel, header);
        }
        // If the last field overran dataSize, the read fails here.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // i stays 0 when field 1 is missing.
        return new DisconnectRequest(i);
    }

    public static void write(DisconnectRequest disconnectReq, Parcel parcel) {
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, disconnectReq.b);
        MapHelper.finishHeader(parcel, pos);
    }
}
