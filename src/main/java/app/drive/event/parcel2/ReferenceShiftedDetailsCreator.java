/*
 * Converts ReferenceShiftedDetails to and from a Parcel as five tagged fields: ids 1, 4 and 5 are
 * ints, and ids 2 and 3 are strings. The reader collects values by id into locals and passes them
 * to the constructor in id order, so the order in which the locals are declared has no effect.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.ReferenceShiftedDetails;

public class ReferenceShiftedDetailsCreator implements Parcelable.Creator {
    public static void writeReferenceShiftedDetails(ReferenceShiftedDetails details, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, details.b);
        MapHelper.writeString(out, 2, details.c_4, false);
        MapHelper.writeString(out, 3, details.d, false);
        // Fields 1, 4 and 5 are all ints, so swapping any of their ids on one side would still
        // parse and silently misplace the values.
        MapHelper.writeIntWithHeader(out, 4, details.e);
        MapHelper.writeIntWithHeader(out, 5, details.f);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        String oldName = null;
        String newName = null;
        int newIndex = 0;
        int id = 0;
        // Absent fields leave the ints at 0 and the strings null.
        int oldIndex = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    oldName = ParcelReader.readString(in, header);
                    break;
                case 3:
                    newName = ParcelReader.readString(in, header);
                    break;
                case 4:
                    oldIndex = ParcelReader.readInt(in, header);
                    break;
                case 5:
                    newIndex = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // The loop exits once the position reaches size, so a mismatch here means a read went past
        // the end.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new ReferenceShiftedDetails(id, oldName, newName, oldIndex, newIndex);
    }

    @Override
    public Object[] newArray(int size) {
        return new ReferenceShiftedDetails[size];
    }
}
