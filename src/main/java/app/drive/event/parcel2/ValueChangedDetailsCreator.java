/*
 * Reads and writes a ValueChangedDetails as two numbered int fields. createFromParcel collects
 * fields 1 and 2 until the end position from the object header and skips other numbers.
 * writeToParcel stores b and c_4 under those same numbers between beginHeader and finishHeader.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.ValueChangedDetails;

public class ValueChangedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int secondField = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        int property = 0;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                // For example, a header of 0x00040002 masks to 2 and so fills secondField.
                case 1:
                    property = ParcelReader.readInt(parcel, id);
                    break;
                case 2:
                    secondField = ParcelReader.readInt(parcel, id);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }
        // Stopping past end rather than on it means the last field overran the object, which
        // throws instead of building a value.
        if (parcel.dataPosition() == end) {
            return new ValueChangedDetails(property, secondField);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValueChangedDetails[size];
    }

    public static void writeToParcel(ValueChangedDetails valueChangedDetails, Parcel parcel) {
        int start = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, valueChangedDetails.b);
        MapHelper.writeIntWithHeader(parcel, 2, valueChangedDetails.c_4);
        MapHelper.finishHeader(parcel, start);
    }
}
