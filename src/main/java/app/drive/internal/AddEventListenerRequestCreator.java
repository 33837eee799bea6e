/*
 * Writes AddEventListenerRequest into a parcel as three numbered fields within one object header,
 * and reads it back. The writer emits an int, a DriveId and an int under ids 1, 2 and 3. The
 * reader matches each header's id to a constructor argument and skips ids it does not know. Both
 * int fields share a type, so swapping ids 1 and 3 on only one side would go unnoticed but would
 * exchange version and type.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.AddEventListenerRequest;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class AddEventListenerRequestCreator implements Parcelable.Creator<AddEventListenerRequest> {

    public static void writeAddEventListenerRequest(
            AddEventListenerRequest object, Parcel dest, int flags
    ) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // The caller's flags are passed on to the nested DriveId write.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);
        // object.d goes under id 3 and is read back as the type argument.
        MapHelper.writeIntWithHeader(dest, 3, object.d);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public AddEventListenerRequest createFromParcel(Parcel parcel) {
        // Absent ids leave version and type at 0 and driveId null.
        int version = 0;
        DriveId driveId = null;
        int type = 0;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    break;
                case 3:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Reaching past finish, rather than exactly onto it, means a field consumed bytes beyond
        // the header's bounds, and the object is rejected.
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        return new AddEventListenerRequest(version, driveId, type);
    }

    @Override
    public AddEventListenerRequest[] newArray(int size) {
        return new AddEventListenerRequest[size];
    }

}
