/*
 * Encodes nd as fields 1 and 1000 (ints) and 2 (a string) in a numbered-field parcel and decodes
 * them back. The writer emits 1, 1000, 2 in that order, but the reader matches by number, so any
 * order parses.
 */
package app.service.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.nd;

public class ItemCreator implements Parcelable.Creator {
    public static void writeToParcel(nd item, Parcel out) {
        int start = MapHelper.beginHeader(out);

        MapHelper.writeIntWithHeader(out, 1, item.c_4);
        MapHelper.writeIntWithHeader(out, 1000, item.a());
        MapHelper.writeString(out, 2, item.d, false);

        MapHelper.finishHeader(out, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Object field
        String field2 = null;

        // Int fields
        int field1 = 0;
        int field1000 = 0;

        // Get header
        int end = ParcelReader.readHeader(parcel);
        // Parse
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();

            // Each continue and the default's fall-through both return to the while test, so every
            // branch ends the same way.
            switch ((header & 65535)) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    field2 = ParcelReader.readString(parcel, header);
                    continue;
                case 1000:
                    field1000 = ParcelReader.readInt(parcel, header);
                    continue;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        // An unequal position means the last field read past end.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(new StringBuilder().append("Overread allowed size end=").append(end).toString(), parcel);
        } else {
            // Arguments go in as field 1000, field 1, field 2; missing ints stay 0 and a missing
            // string stays null.
            return new nd(field1000, field1, field2);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new nd[size];
    }
}
