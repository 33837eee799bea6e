/*
 * Converts a ParcelableIndexReference to and from a Parcel as four tagged fields: ints under ids 1
 * and 3, a string under id 2 and a boolean under id 4. The reader fills locals by id regardless of
 * the order the fields arrive in, then rebuilds the object with them in id order.
 */
package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.ParcelableIndexReference;

public class ParcelableIndexReferenceCreator implements Parcelable.Creator {
    public static void writeParcelableIndexReference(ParcelableIndexReference reference, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, reference.b);
        MapHelper.writeString(out, 2, reference.c_4, false);
        // Fields 1 and 3 are both ints, so swapping these ids on one side would decode without
        // error but exchange the two values.
        MapHelper.writeIntWithHeader(out, 3, reference.d);
        MapHelper.writeBoolean(out, 4, reference.e);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        String key = null;
        int count = 0;
        int index = 0;
        // A parcel lacking any of the fields leaves the defaults of 0, null or false.
        boolean reversed = false;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    index = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    key = ParcelReader.readString(in, header);
                    break;
                case 3:
                    count = ParcelReader.readInt(in, header);
                    break;
                case 4:
                    reversed = ParcelReader.readBoolean(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // A read that ended past size makes this throw; ending exactly on size passes.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new ParcelableIndexReference(index, key, count, reversed);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableIndexReference[size];
    }
}
