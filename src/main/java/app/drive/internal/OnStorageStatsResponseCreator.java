/*
 * Converts an OnStorageStatsResponse to and from a Parcel. writeToParcel frames the int b as field
 * 1 and a nested StorageStats object as field 2. createFromParcel walks the fields by id, rebuilds
 * the nested object and wraps both values in a new response.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.StorageStats;
import com.google.android.gms.drive.internal.OnStorageStatsResponse;

public class OnStorageStatsResponseCreator
    implements Parcelable.Creator
{
    /**
     * paramInt carries the Parcelable write flags down to the nested StorageStats write. Field ids
     * 1 and 2 here must match the cases in createFromParcel.
     */
    public static void writeToParcel(OnStorageStatsResponse paramOnStorageStatsResponse, Parcel paramParcel, int paramInt)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramOnStorageStatsResponse.b);
        MapHelper.writeParcelable(paramParcel, 2, paramOnStorageStatsResponse.c_4, paramInt, false);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        StorageStats localStorageStats = null;
        int j = ParcelReader.validateObjectHeader(paramParcel);
        int i = 0;
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            switch (0xFFFF & k)
            {
            default:
                // Unknown ids are skipped using the header k, so a parcel that carries extra
                // fields still parses.
                ParcelReader.skipUnknownField(paramParcel, k);
                break;
            case 1:
                i = ParcelReader.readInt(paramParcel, k);
                break;
            case 2:
                // The StorageStats is rebuilt through its own CREATOR. If field 2 is absent, the
                // response receives null.
                localStorageStats = ParcelReader.readParcelable(paramParcel, k, StorageStats.CREATOR);
            }
        }
        if (paramParcel.dataPosition() != j)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + j, paramParcel);
        OnStorageStatsResponse localOnStorageStatsResponse = new OnStorageStatsResponse(i, localStorageStats);
        return localOnStorageStatsResponse;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OnStorageStatsResponse[paramInt];
    }
}
