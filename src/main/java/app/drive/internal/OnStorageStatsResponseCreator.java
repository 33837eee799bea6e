package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.StorageStats;
import com.google.android.gms.drive.internal.OnStorageStatsResponse;

public class OnStorageStatsResponseCreator
    implements Parcelable.Creator
{
    /**
     * Field 1 carries b and field 2 the nested StorageStats. paramInt is passed on for writing
     * that nested object. createFromParcel must keep the same ids.
     */
    public static void writeToParcel(OnStorageStatsResponse paramOnStorageStatsResponse, Parcel paramParcel, int paramInt)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramOnStorageStatsResponse.b);
        b_2.a(paramParcel, 2, paramOnStorageStatsResponse.c_4, paramInt, false);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        // Null unless field 2 is present. The response is built with whatever was read.
        StorageStats localStorageStats = null;
        int j = a_2.a(paramParcel);
        int i = 0;
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            // The low 16 bits choose the field. Unlisted ids go to the default branch, leaving
            // both values at their defaults.
            switch (0xFFFF & k)
            {
            default:
                a_2.e(paramParcel, k);
                break;
            case 1:
                i = a_2.h(paramParcel, k);
                break;
            case 2:
                localStorageStats = a_2.a(paramParcel, k, StorageStats.CREATOR);
            }
        }
        // A position other than the recorded end aborts with an exception.
        if (paramParcel.dataPosition() != j)
            throw new a_2.a_3("Overread allowed size end=" + j, paramParcel);
        OnStorageStatsResponse localOnStorageStatsResponse = new OnStorageStatsResponse(i, localStorageStats);
        return localOnStorageStatsResponse;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OnStorageStatsResponse[paramInt];
    }
}
