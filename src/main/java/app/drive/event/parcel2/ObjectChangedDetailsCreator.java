/*
 * Converts ObjectChangedDetails to and from a Parcel as three tagged int fields with ids 1 to 3.
 * The static writer opens a header, writes each value under its id and closes the header.
 * createFromParcel reads tagged fields up to the recorded end and passes them to the constructor.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.ObjectChangedDetails;

public class ObjectChangedDetailsCreator implements Parcelable.Creator {
    /**
     * The value returned by beginHeader must be handed to finishHeader after the last field is
     * written, so any new field has to go between the two calls.
     */
    public static void writeObjectChangedDetails(ObjectChangedDetails details, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, details.b);
        MapHelper.writeIntWithHeader(out, 2, details.c_4);
        MapHelper.writeIntWithHeader(out, 3, details.d);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        int id = 0;
        int index = 0;
        int count = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    index = ParcelReader.readInt(in, header);
                    break;
                case 3:
                    count = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // The loop stops only once the position reaches or passes size, so this throws only when a
        // field read ran past the end.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new ObjectChangedDetails(id, index, count);
    }

    @Override
    public Object[] newArray(int size) {
        return new ObjectChangedDetails[size];
    }
}
