/*
 * Converts an OpenFileIntentSenderRequest to and from a Parcel. Field 1 is the int b, field 2 the
 * string c_4, field 3 the string array d and field 4 the DriveId e. createFromParcel gathers these
 * by id and passes them in that order to the four-argument constructor.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OpenFileIntentSenderRequest;

public class OpenFileIntentSenderRequestCreator
    implements Parcelable.Creator
{
    public static void writeToParcel(OpenFileIntentSenderRequest paramOpenFileIntentSenderRequest, Parcel paramParcel, int paramInt)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramOpenFileIntentSenderRequest.b);
        // Fields 2 and 3 are written in separate calls, one for a single string and one for a
        // string array. The reader must use the matching read method for each id.
        MapHelper.writeString(paramParcel, 2, paramOpenFileIntentSenderRequest.c_4, false);
        MapHelper.writeStringArray(paramParcel, 3, paramOpenFileIntentSenderRequest.d, false);
        MapHelper.writeParcelable(paramParcel, 4, paramOpenFileIntentSenderRequest.e, paramInt, false);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        int i = 0;
        String[] arrayOfString = null;
        // localObject holds the field 2 string. Like the array and the DriveId, it stays null if
        // its field is absent.
        String localObject = null;
        int j = ParcelReader.validateObjectHeader(paramParcel);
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
                localObject = ParcelReader.readString(paramParcel, k);
                break;
            case 3:
                // A string array read here is passed straight into the request.
                arrayOfString = ParcelReader.readStringArray(paramParcel, k);
                break;
            case 4:
                localDriveId = ParcelReader.readParcelable(paramParcel, k, DriveId.CREATOR);
            }
        }
        // Stopping past j means the data overran the object's frame, so this throws.
        if (paramParcel.dataPosition() != j)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + j, paramParcel);
        // The arguments follow field order 1 to 4.
        OpenFileIntentSenderRequest localOpenFileIntentSenderRequest = new OpenFileIntentSenderRequest(i, localObject, arrayOfString, localDriveId);
        return localOpenFileIntentSenderRequest;
    }

    @Override
    public Object[] newArray(int paramInt)
    {
        return new OpenFileIntentSenderRequest[paramInt];
    }
}
