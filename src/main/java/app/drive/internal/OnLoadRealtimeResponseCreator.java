/*
 * Converts an OnLoadRealtimeResponse to and from a Parcel. writeToParcel frames the int b as field
 * 1 and the boolean c_4 as field 2. createFromParcel scans the framed fields by id and builds the
 * response from whatever it found.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.internal.OnLoadRealtimeResponse;

public class OnLoadRealtimeResponseCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(OnLoadRealtimeResponse paramOnLoadRealtimeResponse, Parcel paramParcel)
    {
        // beginHeader opens the object's frame. Its return value is what finishHeader needs to
        // close that frame after both fields are written.
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramOnLoadRealtimeResponse.b);
        MapHelper.writeBoolean(paramParcel, 2, paramOnLoadRealtimeResponse.c_4);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        int i = 0;
        boolean flag = false;
        int j = ParcelReader.validateObjectHeader(paramParcel);
        // Fields may arrive in any order. A repeated id overwrites the earlier value, and an
        // absent one leaves i at 0 and flag false.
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
        // If reading stops anywhere other than exactly at j, a field ran past the object's end, so
        // this throws rather than returning a partial response.
        if (paramParcel.dataPosition() != j)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + j, paramParcel);
        OnLoadRealtimeResponse localOnLoadRealtimeResponse = new OnLoadRealtimeResponse(i, flag);
        return localOnLoadRealtimeResponse;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OnLoadRealtimeResponse[paramInt];
    }
}
