/*
 * Converts an AuthorizeAccessRequest to and from a Parcel as one framed object of numbered fields.
 * writeToParcel emits the int b as field 1, the long c_4 as field 2 and the DriveId d as field 3.
 * createFromParcel reads those same ids back and passes them to the three-argument constructor.
 * The reader matches each field by its id, not by its position, so the ids on both sides must stay
 * in step.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.AuthorizeAccessRequest;

public class AuthorizeAccessRequestCreator
    implements Parcelable.Creator
{
    /**
     * The flags in paramInt are passed on to the nested DriveId write. The value that beginHeader
     * returns must reach finishHeader so the object's frame can be closed around the fields
     * written between them.
     */
    public static void writeToParcel(AuthorizeAccessRequest paramAuthorizeAccessRequest, Parcel paramParcel, int paramInt)
    {
        int i = MapHelper.beginHeader(paramParcel);
        MapHelper.writeIntWithHeader(paramParcel, 1, paramAuthorizeAccessRequest.b);
        MapHelper.writeLong(paramParcel, 2, paramAuthorizeAccessRequest.c_4);
        MapHelper.writeParcelable(paramParcel, 3, paramAuthorizeAccessRequest.d, paramInt, false);
        MapHelper.finishHeader(paramParcel, i);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
        DriveId localDriveId = null;
        long l = 0L;
        int i = 0;
        // j is the position where this object ends. Any field missing from the parcel keeps its
        // default above: 0, 0L or null.
        int j = ParcelReader.validateObjectHeader(paramParcel);
        while (paramParcel.dataPosition() < j)
        {
            int k = paramParcel.readInt();
            // Only the low 16 bits pick the field, so a header of 0x00080003 reads as field 3.
            switch (0xFFFF & k)
            {
            default:
                ParcelReader.skipUnknownField(paramParcel, k);
                break;
            case 1:
                i = ParcelReader.readInt(paramParcel, k);
                break;
            case 2:
                l = ParcelReader.readLong(paramParcel, k);
                break;
            case 3:
                localDriveId = ParcelReader.readParcelable(paramParcel, k, DriveId.CREATOR);
            }
        }
        if (paramParcel.dataPosition() != j)
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + j, paramParcel);
        AuthorizeAccessRequest localAuthorizeAccessRequest = new AuthorizeAccessRequest(i, l, localDriveId);
        return localAuthorizeAccessRequest;
    }

    /**
     * Returns an array of the requested size in which every slot is null.
     */
    @Override
    public Object[] newArray(int paramInt)
    {
        return new AuthorizeAccessRequest[paramInt];
    }
}
