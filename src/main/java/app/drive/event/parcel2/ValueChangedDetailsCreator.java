package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.ValueChangedDetails;

/**
 * Two int fields, numbered 1 and 2. The writer must use the same numbers the switch reads.
 */
public class ValueChangedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int secondField = 0;
        int end = a_2.a(parcel);
        int property = 0;
        // With an empty payload the loop never runs, and both values stay 0.
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                case 1:
                    property = a_2.h(parcel, id);
                    break;
                case 2:
                    secondField = a_2.h(parcel, id);
                    break;
                default:
                    a_2.e(parcel, id);
                    break;
            }
        }
        // Reaching the throw means the last field ended past end.
        if (parcel.dataPosition() == end) {
            return new ValueChangedDetails(property, secondField);
        }
        throw new a_2.a_3(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValueChangedDetails[size];
    }

    public static void writeToParcel(ValueChangedDetails valueChangedDetails, Parcel parcel) {
        int start = b_2.a(parcel);
        b_2.b(parcel, 1, valueChangedDetails.b);
        b_2.b(parcel, 2, valueChangedDetails.c_4);
        b_2.b(parcel, start);
    }
}
