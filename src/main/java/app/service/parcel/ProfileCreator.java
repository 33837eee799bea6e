/*
 * Parses pi.f from a numbered-field parcel holding ten fields: ints at 1 and 10, a boolean at 7
 * and strings at the rest, plus a set naming which of those numbers were present.
 */
package app.service.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.pi;

import java.util.HashSet;
import java.util.Set;

public class ProfileCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Every known case sets this before the shared add after the switch, and the default
        // branch continues past that add, so the compiler accepts it as assigned.
        int fieldId;
        pi.f result;
        String field9 = null;
        int end = ParcelReader.readHeader(parcel);
        // Lets the result tell fields that were absent from ones sent with default values.
        Set<Integer> presentFields = new HashSet<>();
        int field1 = 0;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field6 = null;
        String field8 = null;
        String field5 = null;
        boolean field7 = false;
        int field10 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((header & 65535)) {
                case 1:
                    fieldId = 1;
                    field1 = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    fieldId = 2;
                    field2 = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    fieldId = 3;
                    field3 = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    fieldId = 4;
                    field4 = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    fieldId = 5;
                    field5 = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    fieldId = 6;
                    field6 = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    fieldId = 7;
                    field7 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    fieldId = 8;
                    field8 = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    fieldId = 9;
                    field9 = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    fieldId = 10;
                    field10 = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    // This continue skips the add below, so unknown numbers never enter
                    // presentFields; for fields 2, 7 and 42 the set ends as {2, 7}.
                    continue;
            }
            // A repeated number stays one entry in the set while its value is overwritten by the
            // last read.
            presentFields.add(fieldId);
        }
        // Since the loop exits at or beyond end, an unequal position means the last field overran
        // the declared size.
        if (parcel.dataPosition() != end) {
            StringBuilder message = new StringBuilder();
            message.append("Overread allowed size end=");
            message.append(end);
            throw new ParcelReader.ParcelOverreadException(message.toString(), parcel);
        } else {
            // Values pass in field-number order 1 through 10 after the set.
            result = new pi.f(presentFields, field1, field2, field3, field4, field5, field6, field7, field8, field9, field10);
            return result;
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new pi.f[size];
    }
}
