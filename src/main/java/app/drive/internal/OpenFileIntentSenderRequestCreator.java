package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OpenFileIntentSenderRequest;

public class OpenFileIntentSenderRequestCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(OpenFileIntentSenderRequest paramOpenFileIntentSenderRequest, Parcel paramParcel, int paramInt)
    {
        int i = b_2.a(paramParcel);
        b_2.b(paramParcel, 1, paramOpenFileIntentSenderRequest.b);
        // Field 2 is a String, field 3 a String array and field 4 a DriveId. createFromParcel must
        // read the same types under the same ids.
        b_2.a(paramParcel, 2, paramOpenFileIntentSenderRequest.c_4, false);
        b_2.a(paramParcel, 3, paramOpenFileIntentSenderRequest.d, false);
        b_2.a(paramParcel, 4, paramOpenFileIntentSenderRequest.e, paramInt, false);
        b_2.b(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        int i = 0;
        String[] arrayOfString = null;
        // Holds field 2, a String. Like the array and the DriveId, it is null when its field is
        // absent.
        String localObject = null;
        int j = a_2.a(paramParcel);
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            // The low 16 bits select the field. Unlisted ids go to the default branch.
            switch (0xFFFF & k)
            {
            default:
                a_2.e(paramParcel, k);
                break;
            case 1:
                i = a_2.h(paramParcel, k);
                break;
            case 2:
                localObject = a_2.o(paramParcel, k);
                break;
            case 3:
                arrayOfString = a_2.a(paramParcel, k);
                break;
            case 4:
                localDriveId = a_2.a(paramParcel, k, DriveId.CREATOR);
            }
        }
        // A read that does not end exactly at the recorded end throws.
        if (paramParcel.dataPosition() != j)
            throw new a_2.a_3("Overread allowed size end=" + j, paramParcel);
        // The arguments follow field ids 1 to 4, not the order in which the locals are declared.
        OpenFileIntentSenderRequest localOpenFileIntentSenderRequest = new OpenFileIntentSenderRequest(i, localObject, arrayOfString, localDriveId);
        return localOpenFileIntentSenderRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OpenFileIntentSenderRequest[paramInt];
    }
}
