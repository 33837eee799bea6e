/*
 * Writes and reads pw as a numbered-field parcel with an int in field 1 and an optional int array
 * in field 2.
 */
package app.service.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.pw;

public class IntArrayCreator implements Parcelable.Creator {
    public static void writeToParcel(pw item, Parcel out) {
        int marker = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, item.a());

        int[] data = item.c_4;
        // A null array is left out entirely, and the reader then keeps its null default, so null
        // survives the round trip.
        if (data != null) {
            // The array gets its own header, opened here and closed before the outer finishHeader.
            int blobMarker = MapHelper.writeHeaderPlaceholder(out, 2);
            out.writeIntArray(data);
            MapHelper.finishHeader(out, blobMarker);
        }
        MapHelper.finishHeader(out, marker);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // fields
        int id = 0;
        int[] array = null;

        int length = ParcelReader.readHeader(parcel);

        // Fields are matched by number, so order on the wire does not matter and later duplicates
        // overwrite earlier ones.
        while (parcel.dataPosition() < length) {
            int marker = parcel.readInt();
            int field = marker & 65535;

            switch (field) {
                case 1:
                    id = ParcelReader.readInt(parcel, marker);
                    break;
                case 2:
                    array = ParcelReader.readIntArray(parcel, marker);
                    break;
                default:
                    ParcelReader.skipField(parcel, marker);
                    break;
            }
        }

        if (parcel.dataPosition() != length) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + length, parcel);
        }

        return new pw(id, array);
    }

    @Override
    public Object[] newArray(int size) {
        return new pw[size];
    }
}
