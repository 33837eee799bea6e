/*
 * Converts a QueryRequest to and from a Parcel. It writes the int b as field 1 and a nested Query
 * as field 2, and reads those ids back into a new request. The nested Query is written and read
 * through its own Parcelable code.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.internal.QueryRequest;
import com.google.android.gms.drive.query.Query;

public class QueryRequestCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(QueryRequest paramQueryRequest, Parcel paramParcel, int paramInt)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramQueryRequest.b);
        MapHelper.writeParcelable(paramParcel, 2, paramQueryRequest.c_4, paramInt, false);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        Query localQuery = null;
        // j is this object's end position. The loop reads field headers until it reaches j.
        int j = ParcelReader.validateObjectHeader(paramParcel);
        int i = 0;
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
                // The Query is rebuilt with Query.CREATOR. If field 2 is missing, the request is
                // built with null.
                localQuery = ParcelReader.readParcelable(paramParcel, k, Query.CREATOR);
            }
        }
        // Finishing anywhere other than exactly at j means a field read past the frame, so the
        // whole read fails.
        if (paramParcel.dataPosition() != j)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + j, paramParcel);
        QueryRequest localQueryRequest = new QueryRequest(i, localQuery);
        return localQueryRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new QueryRequest[paramInt];
    }
}
