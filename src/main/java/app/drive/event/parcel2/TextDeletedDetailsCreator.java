/*
 * Reads and writes a TextDeletedDetails as three numbered int fields. createFromParcel walks field
 * headers up to the end position given by the object header, keeps fields 1 to 3 and skips any
 * others. writeToParcel emits b, c_4 and d under those same numbers, which must stay matched for a
 * round trip.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.event.TextDeletedDetails;

public class TextDeletedDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Missing fields stay zero, and a repeated field keeps its last value.
        int thirdField = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        int deleteCount = 0;
        int index = 0;
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // the low 16 bits of the header hold the field number
            switch (65535 & id) {
                case 1:
                    index = ParcelReader.readInt(parcel, id);
                    break;
                case 2:
                    deleteCount = ParcelReader.readInt(parcel, id);
                    break;
                case 3:
                    thirdField = ParcelReader.readInt(parcel, id);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, id);
                    break;
            }
        }
        // The loop exits once the position reaches or passes end, so a field that ran past the
        // object's size arrives here unequal and throws.
        if (parcel.dataPosition() == end) {
            return new TextDeletedDetails(index, deleteCount, thirdField);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new TextDeletedDetails[size];
    }

    public static void writeToParcel(TextDeletedDetails textDeletedDetails, Parcel parcel) {
        int start = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, textDeletedDetails.b);
        MapHelper.writeIntWithHeader(parcel, 2, textDeletedDetails.c_4);
        MapHelper.writeIntWithHeader(parcel, 3, textDeletedDetails.d);
        // Takes the start returned by beginHeader, so the field writes must sit between these two
        // calls.
        MapHelper.finishHeader(parcel, start);
    }
}
