package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.RemoveEventListenerRequest;

public class RemoveEventListenerRequestCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(RemoveEventListenerRequest paramRemoveEventListenerRequest, Parcel paramParcel, int paramInt)
    {
        // Writes ids 1 to 3: b, the DriveId, then d. The reader must keep these ids.
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramRemoveEventListenerRequest.b);
        b_2.a(paramParcel, 2, paramRemoveEventListenerRequest.c_4, paramInt, false);
        b_2.b(paramParcel, 3, paramRemoveEventListenerRequest.d);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        // Here j holds field 1 and i holds field 3, the reverse of the naming in the other
        // creators.
        int i = 0;
        int j = 0;
        int k = a_2.a(paramParcel);
        while (paramParcel.dataPosition() < k)
        {
            int m = paramParcel.readInt();
            // The low 16 bits pick the field. Unlisted ids go to the default branch, so a missing
            // field stays 0 or null.
            switch (0xFFFF & m)
            {
            default:
                a_2.e(paramParcel, m);
                break;
            case 1:
                j = a_2.h(paramParcel, m);
                break;
            case 2:
                localDriveId = a_2.a(paramParcel, m, DriveId.CREATOR);
                break;
            case 3:
                i = a_2.h(paramParcel, m);
            }
        }
        // The position must equal the recorded end, or an exception is thrown.
        if (paramParcel.dataPosition() != k)
            throw new a_2.a_3("Overread allowed size end=" + k, paramParcel);
        // The constructor takes field 1 (j) first and field 3 (i) last.
        RemoveEventListenerRequest localRemoveEventListenerRequest = new RemoveEventListenerRequest(j, localDriveId, i);
        return localRemoveEventListenerRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new RemoveEventListenerRequest[paramInt];
    }
}
