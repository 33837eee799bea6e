/*
 * Parcels UpdateMetadataRequest as three numbered fields within one object header: an int, a
 * DriveId and a MetadataBundle. The writer passes flags to both nested writes. The reader
 * dispatches each header by id and hands nested values to DriveId.CREATOR and
 * MetadataBundle.CREATOR. It skips unknown ids and checks that it stopped exactly at the header's
 * end.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.UpdateMetadataRequest;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class UpdateMetadataRequestCreator implements Parcelable.Creator<UpdateMetadataRequest> {

    public static void writeUpdateMetadataRequest(UpdateMetadataRequest object, Parcel dest, int flags) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);
        // The metadata bundle goes under id 3 and is read back with MetadataBundle.CREATOR.
        MapHelper.writeParcelable(dest, 3, object.d, flags, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public UpdateMetadataRequest createFromParcel(Parcel parcel) {
        int version = 0;
        DriveId driveId = null;
        // Both object fields default to null when absent, and version defaults to 0.
        MetadataBundle metadata = null;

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
                case 3:
                    metadata = ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Overshooting finish raises ParcelOverreadException, carrying the parcel, instead of
        // returning a partly read request.
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        // The arguments follow ids 1, 2 and 3.
        return new UpdateMetadataRequest(version, driveId, metadata);
    }

    @Override
    public UpdateMetadataRequest[] newArray(int size) {
        return new UpdateMetadataRequest[size];
    }

}
