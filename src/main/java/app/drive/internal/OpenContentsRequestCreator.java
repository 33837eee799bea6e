package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OpenContentsRequest;

public class OpenContentsRequestCreator
    implements Parcelable.Creator
{
    /**
     * Writes ids 1 to 4. createFromParcel maps them back to the constructor as b, DriveId, d, e,
     * so ids and argument order must stay paired.
     */
    public static void writeToParcel(OpenContentsRequest paramOpenContentsRequest, Parcel paramParcel, int paramInt)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramOpenContentsRequest.b);
        b_2.a(paramParcel, 2, paramOpenContentsRequest.c_4, paramInt, false);
        b_2.b(paramParcel, 3, paramOpenContentsRequest.d);
        b_2.b(paramParcel, 4, paramOpenContentsRequest.e);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        // Each value keeps this default (null or 0) when its id is missing. Any subset of the four
        // fields still yields a request.
        DriveId localDriveId = null;
        int i = 0;
        int j = 0;
        int n = 0;
        int k = a_2.a(paramParcel);
        while (paramParcel.dataPosition() < k)
        {
            int m = paramParcel.readInt();
            // The low 16 bits of the header are the field id. For example, a header whose low half
            // is 3 fills j.
            switch (0xFFFF & m)
            {
            default:
                a_2.e(paramParcel, m);
                break;
            case 1:
                i = a_2.h(paramParcel, m);
                break;
            case 2:
                localDriveId = a_2.a(paramParcel, m, DriveId.CREATOR);
                break;
            case 3:
                j = a_2.h(paramParcel, m);
                break;
            case 4:
                n = a_2.h(paramParcel, m);
            }
        }
        // The position must land exactly on the recorded end, or an exception is thrown.
        if (paramParcel.dataPosition() != k)
            throw new a_2.a_3("Overread allowed size end=" + k, paramParcel);
        OpenContentsRequest localOpenContentsRequest = new OpenContentsRequest(i, localDriveId, j, n);
        return localOpenContentsRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OpenContentsRequest[paramInt];
    }
}
