/*
 * Reads and writes a ValuesRemovedDetails as six numbered fields, all ints except the string in
 * field 5. createFromParcel loops over field headers until the end position from the object header
 * and stores fields 1 to 6 in locals. It builds the object only if the loop ended exactly at that
 * position. writeToParcel writes b, c_4, d, e, f and g under numbers 1 to 6.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.ValuesRemovedDetails;

public class ValuesRemovedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int sixthField = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        int numRemoved = 0;
        int index = 0;
        int destinationId = 0;
        int mapId = 0;
        // Null unless field 5 appears; the int locals stay 0 when their fields are missing.
        String name = null;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                case 1:
                    mapId = ParcelReader.readInt(parcel, id);
                    break;
                case 2:
                    index = ParcelReader.readInt(parcel, id);
                    break;
                case 3:
                    destinationId = ParcelReader.readInt(parcel, id);
                    break;
                case 4:
                    numRemoved = ParcelReader.readInt(parcel, id);
                    break;
                case 5:
                    name = ParcelReader.readString(parcel, id);
                    break;
                case 6:
                    sixthField = ParcelReader.readInt(parcel, id);
                    break;
                default:
                    // Fields numbered 0 or above 6 are skipped, so parsing continues past them.
                    ParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }
        // Ending beyond end signals an overread and throws instead of returning.
        if (parcel.dataPosition() == end) {
            return new ValuesRemovedDetails(mapId, index, destinationId, numRemoved, name, sixthField);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValuesRemovedDetails[size];
    }

    public static void writeToParcel(ValuesRemovedDetails valuesRemovedDetails, Parcel parcel) {
        int start = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, valuesRemovedDetails.b);
        MapHelper.writeIntWithHeader(parcel, 2, valuesRemovedDetails.c_4);
        MapHelper.writeIntWithHeader(parcel, 3, valuesRemovedDetails.d);
        MapHelper.writeIntWithHeader(parcel, 4, valuesRemovedDetails.e);
        MapHelper.writeString(parcel, 5, valuesRemovedDetails.f, false);
        // Field 6 goes last so the written order follows the field numbers; the reader accepts any
        // order because it switches on each header.
        MapHelper.writeIntWithHeader(parcel, 6, valuesRemovedDetails.g);
        MapHelper.finishHeader(parcel, start);
    }
}
