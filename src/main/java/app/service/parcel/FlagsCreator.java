/*
 * Parses pi.g from a numbered-field parcel, recording which of fields 1 to 3 actually appeared so
 * the result can tell an absent field from one sent with its default value.
 */
package app.service.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.pi;

import java.util.HashSet;
import java.util.Set;

public class FlagsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // variable declarations
        int end = ParcelReader.readHeader(parcel);
        // Example: a parcel carrying fields 1 and 3 yields {1, 3} here, with field2 left false; a
        // repeated number adds one entry and its last value wins.
        Set<Integer> presentFields = new HashSet<>();
        int field1 = 0;
        boolean field2 = false;
        String field3 = null;
        // start parcel parsing
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    presentFields.add(1);
                    break;
                case 2:
                    field2 = ParcelReader.readBoolean(parcel, header);
                    presentFields.add(2);
                    break;
                case 3:
                    field3 = ParcelReader.readString(parcel, header);
                    presentFields.add(3);
                    break;
                default:
                    // Unknown numbers are skipped and not recorded in presentFields.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // A position past end means the final field overran the declared size.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(new StringBuilder().append("Overread allowed size end=")
                    .append(end).toString(), parcel);
        }
        // build result
        pi.g flagsInfo = new pi.g(presentFields, field1, field2, field3);
        return flagsInfo;
    }

    @Override
    public Object[] newArray(int size) {
        return new pi.g[size];
    }
}
