package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.DeleteResourceRequest;

/**
 * SafeParcel creator for DeleteResourceRequest, carrying a version int at id 1 and a DriveId at id
 * 2.
 */
public class DeleteResourceRequestCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new DeleteResourceRequest[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The result is where this block ends; the nested DriveId is read within it.
        int dataSize = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        DriveId driveId = null;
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
                    // Unknown ids are skipped so extra fields do not break parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        if (parcel.dataPosition() != dataSize) {
            throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        return new DeleteResourceRequest(versionCode, driveId);
    }

    public static void write(DeleteResourceRequest deleteResourceRequest, Parcel parcel, int flags) {
        int pos = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, deleteResourceRequest.b);
        // A null DriveId is left out, so the reader returns a request with a null driveId.
        SafeParcelWriter.writeParcelable(parcel, 2, deleteResourceRequest.c_4, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, pos);
    }
}
