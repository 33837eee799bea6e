/*
 * Parses pi.h from a numbered-field parcel, keeping ints from fields 1 and 6 and strings from 4
 * and 5, and recording in a set every known field number that appeared.
 */
package app.service.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.pi;

import java.util.HashSet;
import java.util.Set;

public class SettingsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // variable declarations
        int end = ParcelReader.readHeader(parcel);
        // Field 3 counts as present even though its value is dropped, so the set can still report
        // it.
        Set<Integer> presentFields = new HashSet<>();
        int field1 = 0;
        String field5 = null;
        String field4 = null;
        int field6 = 0;
        // start parcel parsing
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    presentFields.add(1);
                    break;
                case 3:
                    // field 3 is read but its value is not kept
                    ParcelReader.readInt(parcel, header);
                    presentFields.add(3);
                    break;
                case 4:
                    field4 = ParcelReader.readString(parcel, header);
                    presentFields.add(4);
                    break;
                case 5:
                    field5 = ParcelReader.readString(parcel, header);
                    presentFields.add(5);
                    break;
                case 6:
                    field6 = ParcelReader.readInt(parcel, header);
                    presentFields.add(6);
                    break;
                default:
                    // Field 2 and any other unknown number land here and are neither kept nor
                    // recorded.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // An unequal position after the loop means the last field read past end.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(new StringBuilder().append("Overread allowed size end=")
                    .append(end).toString(), parcel);
        }
        // build result
        pi.h settings = new pi.h(presentFields, field1, field5, field6, field4);
        // The constructor took field 1, 5, 6, 4 after the set, so argument order does not follow
        // field numbers; fields 1 and 4 alone give {1, 4}, the int, null, 0 and the field-4
        // string.
        return settings;
    }

    @Override
    public Object[] newArray(int size) {
        return new pi.h[size];
    }
}
