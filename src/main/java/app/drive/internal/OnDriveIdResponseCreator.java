/*
 * Converts an OnDriveIdResponse to and from a Parcel as two numbered fields: an int at 1 and a
 * nested DriveId at 2. write emits them inside a header pair, and createFromParcel reads them back
 * up to the end position from validateObjectHeader.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OnDriveIdResponse;

public class OnDriveIdResponseCreator implements Parcelable.Creator {

    public static void write(OnDriveIdResponse resp, Parcel parcel, int flags) {
        int pos = MapHelper.beginHeader(parcel);
        // Field 1 must come from the same value that createFromParcel passes as versionCode, or a
        // round trip changes the object.
        MapHelper.writeIntWithHeader(parcel, 1, resp.b);
        MapHelper.writeParcelable(parcel, 2, resp.c_4, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        DriveId driveId = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Only the low 16 bits select the case; a header masking to 2 is decoded through
            // DriveId.CREATOR.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    continue;
                }
                default: {
                    // Any other number is skipped, not treated as an error.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Stopping beyond dataSize means the data overran the object, so ParcelOverreadException
        // is thrown.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // Absent fields leave versionCode at 0 and driveId at null.
        return new OnDriveIdResponse(versionCode, driveId);
    }

    @Override
    public Object[] newArray(int n) {
        return new OnDriveIdResponse[n];
    }
}
