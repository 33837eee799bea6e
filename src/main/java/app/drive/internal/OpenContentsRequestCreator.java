/*
 * Converts an OpenContentsRequest to and from a Parcel with four numbered fields: the int b, the
 * DriveId c_4, the int d and the int e, as ids 1 to 4. createFromParcel collects them by id and
 * passes them, in id order, to the constructor. Adding a field means giving it a new id on both
 * sides.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OpenContentsRequest;

public class OpenContentsRequestCreator
    implements Parcelable.Creator
{
    /**
     * paramInt is forwarded only to the nested DriveId write. The int fields are written directly
     * under their ids.
     */
    public static void writeToParcel(OpenContentsRequest paramOpenContentsRequest, Parcel paramParcel, int paramInt)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramOpenContentsRequest.b);
        MapHelper.writeParcelable(paramParcel, 2, paramOpenContentsRequest.c_4, paramInt, false);
        MapHelper.writeIntWithHeader(paramParcel, 3, paramOpenContentsRequest.d);
        MapHelper.writeIntWithHeader(paramParcel, 4, paramOpenContentsRequest.e);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        int i = 0;
        int j = 0;
        // n holds field 4. A missing field defaults to 0 for the three ints and to null for the
        // DriveId.
        int n = 0;
        int k = ParcelReader.validateObjectHeader(paramParcel);
        while (paramParcel.dataPosition() < k)
        {
            int m = paramParcel.readInt();
            // Only the low 16 bits choose the case, so 0x00040004 is read as field 4.
            switch (0xFFFF & m)
            {
            default:
                ParcelReader.skipUnknownField(paramParcel, m);
                break;
            case 1:
                i = ParcelReader.readInt(paramParcel, m);
                break;
            case 2:
                localDriveId = ParcelReader.readParcelable(paramParcel, m, DriveId.CREATOR);
                break;
            case 3:
                j = ParcelReader.readInt(paramParcel, m);
                break;
            case 4:
                n = ParcelReader.readInt(paramParcel, m);
            }
        }
        if (paramParcel.dataPosition() != k)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + k, paramParcel);
        // The constructor arguments follow field order 1 to 4: i, the DriveId, j, then n.
        OpenContentsRequest localOpenContentsRequest = new OpenContentsRequest(i, localDriveId, j, n);
        return localOpenContentsRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OpenContentsRequest[paramInt];
    }
}
