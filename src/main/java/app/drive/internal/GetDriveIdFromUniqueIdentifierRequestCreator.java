/*
 * Serializes GetDriveIdFromUniqueIdentifierRequest as three numbered parcel fields (an int, a
 * string and a boolean) wrapped in one object header, and parses them back. The writer needs no
 * flags, since it writes no parcelable. The reader accepts fields in any order, ignores unknown
 * ids, and throws if reading overshoots the header's end.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.internal.GetDriveIdFromUniqueIdentifierRequest;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class GetDriveIdFromUniqueIdentifierRequestCreator
        implements Parcelable.Creator<GetDriveIdFromUniqueIdentifierRequest> {

    public static void writeGetDriveIdFromUniqueIdentifierRequest(
            GetDriveIdFromUniqueIdentifierRequest object, Parcel dest
    ) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // The string travels under id 2 and is read back as uniqueIdentifier.
        MapHelper.writeString(dest, 2, object.c_4, false);
        // The boolean under id 3 becomes resourceIdOnly on reading.
        MapHelper.writeBoolean(dest, 3, object.d);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public GetDriveIdFromUniqueIdentifierRequest createFromParcel(Parcel parcel) {
        int version = 0;
        String uniqueIdentifier = null;
        // If a field is absent, uniqueIdentifier stays null and resourceIdOnly stays false, and
        // the constructor receives them unchanged.
        boolean resourceIdOnly = false;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    uniqueIdentifier = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    resourceIdOnly = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        // The arguments follow ids 1, 2 and 3.
        return new GetDriveIdFromUniqueIdentifierRequest(version, uniqueIdentifier, resourceIdOnly);
    }

    @Override
    public GetDriveIdFromUniqueIdentifierRequest[] newArray(int size) {
        return new GetDriveIdFromUniqueIdentifierRequest[size];
    }

}
