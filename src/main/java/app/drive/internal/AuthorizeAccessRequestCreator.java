package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.AuthorizeAccessRequest;

public class AuthorizeAccessRequestCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(AuthorizeAccessRequest paramAuthorizeAccessRequest, Parcel paramParcel, int paramInt)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramAuthorizeAccessRequest.b);
        // Field 2 is a long. The reader stores it in l, so both sides must keep that width.
        b_2.a(paramParcel, 2, paramAuthorizeAccessRequest.c_4);
        b_2.a(paramParcel, 3, paramAuthorizeAccessRequest.d, paramInt, false);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        // Stays 0 when field 2 is absent, just as the DriveId stays null.
        long l = 0L;
        int i = 0;
        int j = a_2.a(paramParcel);
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            // Only the low 16 bits pick the field. Ids other than 1 to 3 go to the default branch.
            switch (0xFFFF & k)
            {
            default:
                a_2.e(paramParcel, k);
                break;
            case 1:
                i = a_2.h(paramParcel, k);
                break;
            case 2:
                l = a_2.j(paramParcel, k);
                break;
            case 3:
                localDriveId = a_2.a(paramParcel, k, DriveId.CREATOR);
            }
        }
        // Reading past or short of the recorded end throws instead of building a request.
        if (paramParcel.dataPosition() != j)
            throw new a_2.a_3("Overread allowed size end=" + j, paramParcel);
        AuthorizeAccessRequest localAuthorizeAccessRequest = new AuthorizeAccessRequest(i, l, localDriveId);
        return localAuthorizeAccessRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new AuthorizeAccessRequest[paramInt];
    }
}
