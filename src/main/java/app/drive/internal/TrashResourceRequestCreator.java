/*
 * Parcels TrashResourceRequest as an int under id 1 and a DriveId under id 2, bracketed by an
 * object header, and parses it back. The reader accepts fields in any order and ignores unknown
 * ids. It keeps defaults for missing fields and throws if a read runs past the header's recorded
 * end.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.TrashResourceRequest;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class TrashResourceRequestCreator implements Parcelable.Creator<TrashResourceRequest> {

    public static void writeTrashResourceRequest(
            TrashResourceRequest object, Parcel dest, int flags
    ) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // Flags reach the DriveId's own write.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public TrashResourceRequest createFromParcel(Parcel parcel) {
        int version = 0;
        // Left null when the parcel has no id 2 field, and passed to the constructor as null.
        DriveId driveId = null;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        // The arguments follow ids 1 and 2.
        return new TrashResourceRequest(version, driveId);
    }

    @Override
    public TrashResourceRequest[] newArray(int size) {
        return new TrashResourceRequest[size];
    }

}
