/*
 * Converts a RemoveEventListenerRequest to and from a Parcel with three numbered fields: the int
 * b, the DriveId c_4 and the int d, as ids 1 to 3. createFromParcel reads them by id and restores
 * them in that same order through the constructor.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.RemoveEventListenerRequest;

public class RemoveEventListenerRequestCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(RemoveEventListenerRequest paramRemoveEventListenerRequest, Parcel paramParcel, int paramInt)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramRemoveEventListenerRequest.b);
        MapHelper.writeParcelable(paramParcel, 2, paramRemoveEventListenerRequest.c_4, paramInt, false);
        MapHelper.writeIntWithHeader(paramParcel, 3, paramRemoveEventListenerRequest.d);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        // i receives field 3 and j receives field 1, the reverse of the other creators' naming.
        // Both default to 0 if their field is absent.
        int i = 0;
        int j = 0;
        int k = ParcelReader.validateObjectHeader(paramParcel);
        while (paramParcel.dataPosition() < k)
        {
            int m = paramParcel.readInt();
            // Only the low 16 bits pick the field, so a header of 0x00040003 goes to case 3.
            switch (0xFFFF & m)
            {
            default:
                ParcelReader.skipUnknownField(paramParcel, m);
                break;
            case 1:
                j = ParcelReader.readInt(paramParcel, m);
                break;
            case 2:
                localDriveId = ParcelReader.readParcelable(paramParcel, m, DriveId.CREATOR);
                break;
            case 3:
                i = ParcelReader.readInt(paramParcel, m);
            }
        }
        if (paramParcel.dataPosition() != k)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + k, paramParcel);
        // j (field 1) is passed first and i (field 3) last, matching the order in which
        // writeToParcel emits b and d.
        RemoveEventListenerRequest localRemoveEventListenerRequest = new RemoveEventListenerRequest(j, localDriveId, i);
        return localRemoveEventListenerRequest;
    }

    /**
     * Returns an array of the requested size in which every slot is null.
     */
    @Override
    public Object[] newArray(int paramInt)
    {
        return new RemoveEventListenerRequest[paramInt];
    }
}
