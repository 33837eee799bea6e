/*
 * Reads and writes a TextInsertedDetails as three numbered int fields. Parsing walks field headers
 * until the end position from the object header and passes fields 1, 2 and 3 to the constructor in
 * that order. writeToParcel stores b, c_4 and d under the same numbers, so changing the numbering
 * on one side breaks the round trip.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.TextInsertedDetails;

public class TextInsertedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Any field not found in the parcel is passed to the constructor as 0.
        int thirdField = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        int insertedLength = 0;
        int index = 0;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                case 1:
                    index = ParcelReader.readInt(parcel, id);
                    break;
                case 2:
                    insertedLength = ParcelReader.readInt(parcel, id);
                    break;
                case 3:
                    thirdField = ParcelReader.readInt(parcel, id);
                    break;
                default:
                    // Unrecognised field numbers are skipped rather than rejected, so extra fields
                    // do not stop parsing.
                    ParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }
        // Reaching end exactly is the only way to return; having passed it means a field overran
        // the object.
        if (parcel.dataPosition() == end) {
            return new TextInsertedDetails(index, insertedLength, thirdField);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new TextInsertedDetails[size];
    }

    public static void writeToParcel(TextInsertedDetails textInsertedDetails, Parcel parcel) {
        int start = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, textInsertedDetails.b);
        MapHelper.writeIntWithHeader(parcel, 2, textInsertedDetails.c_4);
        MapHelper.writeIntWithHeader(parcel, 3, textInsertedDetails.d);
        MapHelper.finishHeader(parcel, start);
    }
}
