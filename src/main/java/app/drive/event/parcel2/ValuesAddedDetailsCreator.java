/*
 * Reads and writes a ValuesAddedDetails as six numbered fields: five ints and one string in field
 * 5. createFromParcel fills locals from field headers until the end position from the object
 * header, then hands them to the constructor in field-number order. writeToParcel writes b, c_4,
 * d, e, f and g under numbers 1 to 6, so the writer's numbering decides which constructor argument
 * each field lands in.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.ValuesAddedDetails;

public class ValuesAddedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int sixthField = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        // Stays null when field 5 is absent; in the same case the int fields default to 0.
        String value = null;
        int numValues = 0;
        int target = 0;
        int index = 0;
        int mapId = 0;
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
                    target = ParcelReader.readInt(parcel, id);
                    break;
                case 4:
                    numValues = ParcelReader.readInt(parcel, id);
                    break;
                case 5:
                    // This is the only field read as a string; the others all go through readInt.
                    value = ParcelReader.readString(parcel, id);
                    break;
                case 6:
                    sixthField = ParcelReader.readInt(parcel, id);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }
        // Any final position other than end means the last field read past the object's size.
        if (parcel.dataPosition() == end) {
            return new ValuesAddedDetails(mapId, index, target, numValues, value, sixthField);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValuesAddedDetails[size];
    }

    public static void writeToParcel(ValuesAddedDetails valuesAddedDetails, Parcel parcel) {
        int start = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, valuesAddedDetails.b);
        MapHelper.writeIntWithHeader(parcel, 2, valuesAddedDetails.c_4);
        MapHelper.writeIntWithHeader(parcel, 3, valuesAddedDetails.d);
        MapHelper.writeIntWithHeader(parcel, 4, valuesAddedDetails.e);
        // Field 5 is written with writeString, matching the readString on the parsing side.
        MapHelper.writeString(parcel, 5, valuesAddedDetails.f, false);
        MapHelper.writeIntWithHeader(parcel, 6, valuesAddedDetails.g);
        MapHelper.finishHeader(parcel, start);
    }
}
