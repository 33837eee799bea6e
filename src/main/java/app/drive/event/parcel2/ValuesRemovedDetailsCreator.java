package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.ValuesRemovedDetails;

/**
 * Mirrors the values-added layout: five int fields plus name as string field 5. name stays null if
 * field 5 is absent.
 */
public class ValuesRemovedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int sixthField = 0;
        int end = a_2.a(parcel);
        int numRemoved = 0;
        int index = 0;
        int destinationId = 0;
        int mapId = 0;
        String name = null;
        // A repeated field number overwrites the earlier value. Unknown numbers are not stored.
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                case 1:
                    mapId = a_2.h(parcel, id);
                    break;
                case 2:
                    index = a_2.h(parcel, id);
                    break;
                case 3:
                    destinationId = a_2.h(parcel, id);
                    break;
                case 4:
                    numRemoved = a_2.h(parcel, id);
                    break;
                case 5:
                    name = a_2.o(parcel, id);
                    break;
                case 6:
                    sixthField = a_2.h(parcel, id);
                    break;
                default:
                    a_2.e(parcel, id);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // The int arguments must follow field order 1 to 6. A swap compiles but silently
            // exchanges values.
            return new ValuesRemovedDetails(mapId, index, destinationId, numRemoved, name, sixthField);
        }
        throw new a_2.a_3(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValuesRemovedDetails[size];
    }

    public static void writeToParcel(ValuesRemovedDetails valuesRemovedDetails, Parcel parcel) {
        int start = b_2.a(parcel);
        b_2.b(parcel, 1, valuesRemovedDetails.b);
        b_2.b(parcel, 2, valuesRemovedDetails.c_4);
        b_2.b(parcel, 3, valuesRemovedDetails.d);
        b_2.b(parcel, 4, valuesRemovedDetails.e);
        // Only field 5 uses this overload, with false as its last argument.
        b_2.a(parcel, 5, valuesRemovedDetails.f, false);
        b_2.b(parcel, 6, valuesRemovedDetails.g);
        b_2.b(parcel, start);
    }
}
