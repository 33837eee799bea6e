/*
 * Converts an Operator to and from a Parcel as two tagged fields: an int under id 1000 and a
 * string under id 1.
 */
package drive.query.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.query.internal.Operator;

public class OperatorCreator implements Parcelable.Creator {
    public static void writeOperator(Operator operator, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        // Id 1000 is written before id 1, but the reader switches on the id alone, so either order
        // decodes the same way. 1000 fits within the 16-bit id range.
        MapHelper.writeIntWithHeader(out, 1_000, operator.c_4);
        MapHelper.writeString(out, 1, operator.b, false);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        int version = 0;
        String value = null;
        // For example, a header whose low 16 bits equal 1000 (0x03E8) goes to the int case,
        // whatever the upper 16 bits hold.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    value = ParcelReader.readString(in, header);
                    break;
                case 1_000:
                    version = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new Operator(version, value);
    }

    @Override
    public Object[] newArray(int size) {
        return new Operator[size];
    }
}
