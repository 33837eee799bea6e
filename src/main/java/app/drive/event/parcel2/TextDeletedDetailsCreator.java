package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.TextDeletedDetails;

/**
 * Reads and writes TextDeletedDetails as numbered fields. The case numbers in createFromParcel and
 * the numbers passed in writeToParcel must stay paired.
 */
public class TextDeletedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int thirdField = 0;
        int end = a_2.a(parcel);
        int deleteCount = 0;
        int index = 0;
        // A field that never appears keeps 0. A repeated field number overwrites the earlier
        // value.
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                case 1:
                    index = a_2.h(parcel, id);
                    break;
                case 2:
                    deleteCount = a_2.h(parcel, id);
                    break;
                case 3:
                    thirdField = a_2.h(parcel, id);
                    break;
                default:
                    a_2.e(parcel, id);
                    break;
            }
        }
        // The loop exits only once the position reaches end, so any other position here means the
        // last field ran past end, and that throws.
        if (parcel.dataPosition() == end) {
            return new TextDeletedDetails(index, deleteCount, thirdField);
        }
        throw new a_2.a_3(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new TextDeletedDetails[size];
    }

    public static void writeToParcel(TextDeletedDetails textDeletedDetails, Parcel parcel) {
        int start = b_2.a(parcel);
        b_2.b(parcel, 1, textDeletedDetails.b);
        b_2.b(parcel, 2, textDeletedDetails.c_4);
        b_2.b(parcel, 3, textDeletedDetails.d);
        b_2.b(parcel, start);
    }
}
