package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.ValuesSetDetails;

/**
 * Four int fields, numbered 1 to 4. Each defaults to 0 when its field is missing from the payload.
 */
public class ValuesSetDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int fourthField = 0;
        int end = a_2.a(parcel);
        int index = 0;
        int destinationId = 0;
        int mapId = 0;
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
                    fourthField = a_2.h(parcel, id);
                    break;
                default:
                    a_2.e(parcel, id);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // All four arguments are ints, so their order alone ties each one to its field number.
            // Keep it 1 to 4.
            return new ValuesSetDetails(mapId, index, destinationId, fourthField);
        }
        // Only a position past end reaches this throw.
        throw new a_2.a_3(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValuesSetDetails[size];
    }

    public static void writeToParcel(ValuesSetDetails valuesSetDetails, Parcel parcel) {
        // The value captured here is passed to the closing call, so every field write stays
        // between these two calls.
        int start = b_2.a(parcel);
        b_2.b(parcel, 1, valuesSetDetails.b);
        b_2.b(parcel, 2, valuesSetDetails.c_4);
        b_2.b(parcel, 3, valuesSetDetails.d);
        b_2.b(parcel, 4, valuesSetDetails.e);
        b_2.b(parcel, start);
    }
}
