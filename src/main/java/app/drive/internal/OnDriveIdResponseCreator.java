package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OnDriveIdResponse;

/**
 * SafeParcel reader and writer for OnDriveIdResponse: field 1 is an int, field 2 a DriveId.
 */
public class OnDriveIdResponseCreator implements Parcelable.Creator {

    public static void write(OnDriveIdResponse resp, Parcel parcel, int flags) {
        int pos = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, resp.b);
        // Passing false omits a null DriveId entirely; createFromParcel then leaves driveId null.
        SafeParcelWriter.writeParcelable(parcel, 2, resp.c_4, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, pos);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int dataSize = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        DriveId driveId = null;
        // Fields absent from the parcel keep their defaults: version 0, driveId null.
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    driveId = SafeParcelReader.createParcelable(parcel, header, DriveId.CREATOR);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // The position can only exceed the block end here, which is rejected as an overread.
        if (parcel.dataPosition() != dataSize) {
            throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        return new OnDriveIdResponse(versionCode, driveId);
    }

    @Override
    public Object[] newArray(int n) {
        return new OnDriveIdResponse[n];
    }
}
