/*
 * Converts ChangeEvent to and from a Parcel as numbered fields inside one object header.
 * writeChangeEvent emits ids 1 to 3 between beginHeader and finishHeader, and createFromParcel
 * reads them back by id, so both methods must agree on which id holds which value.
 */
package app.drive.event.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.ChangeEvent;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class ChangeEventCreator implements Parcelable.Creator<ChangeEvent> {

    public static void writeChangeEvent(ChangeEvent object, Parcel dest, int flags) {
        int begin = MapHelper.beginHeader(dest);

        // Id 1 holds object.b and is read back as type. Renumbering here without changing case 1
        // would misplace the value.
        MapHelper.writeIntWithHeader(dest, 1, object.b);
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);
        MapHelper.writeIntWithHeader(dest, 3, object.d);

        // finishHeader takes the value that beginHeader returned, so these two calls must bracket
        // every field write.
        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public ChangeEvent createFromParcel(Parcel parcel) {
        // Fields missing from the parcel keep these defaults: 0 for both ints and null for the
        // DriveId.
        int type = 0;
        DriveId driveId = null;
        int tags = 0;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    break;
                case 3:
                    tags = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel with extra fields
                    // still parses.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches or passes finish. Landing past it means a field
        // read ran beyond the object's end.
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        return new ChangeEvent(type, driveId, tags);
    }

    @Override
    public ChangeEvent[] newArray(int size) {
        // Returns an array of nulls of the requested size.
        return new ChangeEvent[size];
    }

}
