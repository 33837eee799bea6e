/*
 * Serialises Field values as a tagged Parcel body holding a string under id 1, an int under id 2
 * and a version under id 1000. Decoding dispatches on each header's low 16 bits and stops at the
 * end recorded by validateObjectHeader. It throws if the read runs past that end.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.Field;

public class FieldCreator implements Parcelable.Creator {
    public static void writeToParcel(Field field, Parcel parcel) {
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, field.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, field.c());
        // Id 2 is read back into type, so a body without it yields a Field with type 0.
        MapHelper.writeIntWithHeader(parcel, 2, field.a());
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int type = 0;
        int version = 0;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unrecognised ids are skipped, so only ids 1, 2 and 1000 affect the result.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // A missing id 1 leaves name null, and a repeated id keeps its last value.
        return new Field(version, name, type);
    }

    @Override
    public Object[] newArray(int i) {
        return new Field[i];
    }
}
