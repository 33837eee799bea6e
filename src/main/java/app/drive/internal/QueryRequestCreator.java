package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.internal.QueryRequest;
import com.google.android.gms.drive.query.Query;

public class QueryRequestCreator
    implements Parcelable.Creator
{
    /**
     * Field 1 carries b and field 2 the Query, written with paramInt. The reader expects the same
     * ids.
     */
    public static void writeToParcel(QueryRequest paramQueryRequest, Parcel paramParcel, int paramInt)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramQueryRequest.b);
        b_2.a(paramParcel, 2, paramQueryRequest.c_4, paramInt, false);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        // Null when field 2 is absent. The request is still built.
        Query localQuery = null;
        int j = a_2.a(paramParcel);
        int i = 0;
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            // Only the low 16 bits choose the field. Unlisted ids go to the default branch.
            switch (0xFFFF & k)
            {
            default:
                a_2.e(paramParcel, k);
                break;
            case 1:
                i = a_2.h(paramParcel, k);
                break;
            case 2:
                localQuery = a_2.a(paramParcel, k, Query.CREATOR);
            }
        }
        // Ending anywhere but the recorded end throws instead of returning a request.
        if (paramParcel.dataPosition() != j)
            throw new a_2.a_3("Overread allowed size end=" + j, paramParcel);
        QueryRequest localQueryRequest = new QueryRequest(i, localQuery);
        return localQueryRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new QueryRequest[paramInt];
    }
}
