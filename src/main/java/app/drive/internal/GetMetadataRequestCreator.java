/*
 * Parcels GetMetadataRequest as two numbered fields, an int at id 1 and a DriveId at id 2, under a
 * single object header, and reverses the process. The writer forwards flags to the nested DriveId
 * write. The reader walks the headers until the recorded end and skips unknown ids.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.GetMetadataRequest;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class GetMetadataRequestCreator implements Parcelable.Creator<GetMetadataRequest> {

    public static void writeGetMetadataRequest(GetMetadataRequest object, Parcel dest, int flags) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // flags is passed through to the DriveId's own write.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public GetMetadataRequest createFromParcel(Parcel parcel) {
        int version = 0;
        // driveId stays null when id 2 is absent, and version stays 0 without id 1.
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
        // Overshooting finish means the last field read crossed the object's end, so the parse is
        // abandoned with an exception.
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        return new GetMetadataRequest(version, driveId);
    }

    @Override
    public GetMetadataRequest[] newArray(int size) {
        return new GetMetadataRequest[size];
    }

}
