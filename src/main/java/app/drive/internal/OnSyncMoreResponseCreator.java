package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.internal.OnSyncMoreResponse;

public class OnSyncMoreResponseCreator
    implements Parcelable.Creator
{
    /**
     * Same layout as OnLoadRealtimeResponse: field 1 is an int and field 2 a boolean. The reader
     * must use these ids.
     */
    public static void writeToParcel(OnSyncMoreResponse paramOnSyncMoreResponse, Parcel paramParcel)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramOnSyncMoreResponse.b);
        b_2.a(paramParcel, 2, paramOnSyncMoreResponse.c_4);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        int i = 0;
        boolean flag = false;
        int j = a_2.a(paramParcel);
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            // Only the low 16 bits select the field. Unknown ids go to the default branch.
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
        // Ending anywhere but the recorded end throws rather than returning a response.
        if (paramParcel.dataPosition() != j)
            throw new a_2.a_3("Overread allowed size end=" + j, paramParcel);
        OnSyncMoreResponse localOnSyncMoreResponse = new OnSyncMoreResponse(i, flag);
        return localOnSyncMoreResponse;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OnSyncMoreResponse[paramInt];
    }
}
