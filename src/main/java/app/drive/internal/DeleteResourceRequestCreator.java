/*
 * Converts a DeleteResourceRequest to and from a Parcel as two numbered fields: 1 holds an int
 * read back as the version code, and 2 holds a nested DriveId. write and createFromParcel must
 * agree on these numbers.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.DeleteResourceRequest;

public class DeleteResourceRequestCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new DeleteResourceRequest[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // dataSize is where this object's data ends, and the loop stops there.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        DriveId driveId = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field number; any value other than 1 or 2
            // goes to the skip call.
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
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // The exception fires only when the last field read ran past dataSize.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // If field 2 is absent, driveId is null here.
        return new DeleteResourceRequest(versionCode, driveId);
    }

    public static void write(DeleteResourceRequest deleteResourceRequest, Parcel parcel, int flags) {
        // Fields go between beginHeader and finishHeader, and pos ties the two calls together.
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, deleteResourceRequest.b);
        MapHelper.writeParcelable(parcel, 2, deleteResourceRequest.c_4, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }
}
