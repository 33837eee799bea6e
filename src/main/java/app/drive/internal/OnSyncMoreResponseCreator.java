/*
 * Converts an OnSyncMoreResponse to and from a Parcel as two numbered fields: the int b as field 1
 * and the boolean c_4 as field 2. The reader accepts the fields in any order, skips ids it does
 * not know, and rejects a parcel whose fields overrun the object's end.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.internal.OnSyncMoreResponse;

public class OnSyncMoreResponseCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(OnSyncMoreResponse paramOnSyncMoreResponse, Parcel paramParcel)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramOnSyncMoreResponse.b);
        MapHelper.writeBoolean(paramParcel, 2, paramOnSyncMoreResponse.c_4);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        int i = 0;
        boolean flag = false;
        // j marks where this object's data ends. The loop consumes one field header and its value
        // on each pass until it reaches j.
        int j = ParcelReader.validateObjectHeader(paramParcel);
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            switch (0xFFFF & k)
            {
            default:
                ParcelReader.skipUnknownField(paramParcel, k);
                break;
            case 1:
                i = ParcelReader.readInt(paramParcel, k);
                break;
            case 2:
                flag = ParcelReader.readBoolean(paramParcel, k);
            }
        }
        // A final position past j means a field's data ran over the object's frame, so the read
        // fails instead of returning a response.
        if (paramParcel.dataPosition() != j)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + j, paramParcel);
        OnSyncMoreResponse localOnSyncMoreResponse = new OnSyncMoreResponse(i, flag);
        return localOnSyncMoreResponse;
    }

    /**
     * Returns an array of the requested size in which every slot is null.
     */
    @Override
    public Object[] newArray(int paramInt)
    {
        return new OnSyncMoreResponse[paramInt];
    }
}
