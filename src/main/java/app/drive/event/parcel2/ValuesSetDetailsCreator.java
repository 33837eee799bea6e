/*
 * Reads and writes a ValuesSetDetails as four numbered int fields. createFromParcel reads field
 * headers until the end position from the object header, keeps fields 1 to 4 and skips others.
 * writeToParcel writes b, c_4, d and e under the same numbers, so both sides must agree on the
 * numbering.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.ValuesSetDetails;

public class ValuesSetDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Each field left out of the parcel reaches the constructor as 0, and a repeated one keeps
        // its last value.
        int fourthField = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        int index = 0;
        int destinationId = 0;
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
                    destinationId = ParcelReader.readInt(parcel, id);
                    break;
                case 4:
                    fourthField = ParcelReader.readInt(parcel, id);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }
        // Returns only when the position matches end exactly; having gone past it throws the
        // overread exception built below.
        if (parcel.dataPosition() == end) {
            return new ValuesSetDetails(mapId, index, destinationId, fourthField);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ValuesSetDetails[size];
    }

    public static void writeToParcel(ValuesSetDetails valuesSetDetails, Parcel parcel) {
        int start = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, valuesSetDetails.b);
        MapHelper.writeIntWithHeader(parcel, 2, valuesSetDetails.c_4);
        MapHelper.writeIntWithHeader(parcel, 3, valuesSetDetails.d);
        // Field e is written last under number 4, which createFromParcel passes as the
        // constructor's fourth argument.
        MapHelper.writeIntWithHeader(parcel, 4, valuesSetDetails.e);
        MapHelper.finishHeader(parcel, start);
    }
}
