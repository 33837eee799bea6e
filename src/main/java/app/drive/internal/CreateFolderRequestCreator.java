/*
 * Converts a CreateFolderRequest to and from a Parcel as three numbered fields. write emits field
 * 1 (an int), then fields 2 and 3 as nested parcelables, inside a beginHeader and finishHeader
 * pair. createFromParcel maps 1 to the version code, 2 to a DriveId and 3 to a MetadataBundle, so
 * both methods must keep the same numbering.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.CreateFolderRequest;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFolderRequestCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new CreateFolderRequest[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The loop reads headers until the position reaches this end value.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        DriveId driveId = null;
        int versionCode = 0;
        MetadataBundle metadataBundle = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the field; a header masking to 3 is decoded through
            // MetadataBundle.CREATOR.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    continue;
                }
                case 3: {
                    metadataBundle = ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
                    continue;
                }
                default: {
                    // Any number other than 1 to 3 is skipped, and decoding goes on.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Ending past dataSize means the data overran the object, so the read fails instead of
        // returning.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // A missing field 2 or 3 arrives here as null, and a missing field 1 as 0.
        return new CreateFolderRequest(versionCode, driveId, metadataBundle);
    }

    public static void write(CreateFolderRequest createFolderRequest, Parcel parcel, int flags) {
        // pos must be passed to finishHeader after the last field so the header can be closed
        // around fields 1 to 3.
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, createFolderRequest.b);
        MapHelper.writeParcelable(parcel, 2, createFolderRequest.c_4, flags, false);
        MapHelper.writeParcelable(parcel, 3, createFolderRequest.d, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }
}
