package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.internal.OnLoadRealtimeResponse;

/**
 * Rebuilds OnLoadRealtimeResponse from a parcel. Field ids 1 and 2 must match the ids
 * writeToParcel uses.
 */
public class OnLoadRealtimeResponseCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(OnLoadRealtimeResponse paramOnLoadRealtimeResponse, Parcel paramParcel)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramOnLoadRealtimeResponse.b);
        b_2.a(paramParcel, 2, paramOnLoadRealtimeResponse.c_4);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        int i = 0;
        boolean flag = false;
        int j = a_2.a(paramParcel);
        // Only the low 16 bits of each header pick the field. Ids not listed go to the default
        // branch, so a missing field keeps 0 or false.
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            switch (0xFFFF & k)
            {
            default:
                a_2.e(paramParcel, k);
                break;
            case 1:
                i = a_2.h(paramParcel, k);
                break;
            case 2:
                flag = a_2.f(paramParcel, k);
            }
        }
        // Stopping anywhere but the recorded end throws instead of returning a partial object.
        if (paramParcel.dataPosition() != j)
            throw new a_2.a_3("Overread allowed size end=" + j, paramParcel);
        OnLoadRealtimeResponse localOnLoadRealtimeResponse = new OnLoadRealtimeResponse(i, flag);
        return localOnLoadRealtimeResponse;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OnLoadRealtimeResponse[paramInt];
    }
}
