/*
 * Serialises DataTypeCreateRequest as a string at id 1, an int at id 1000 and a list of Field
 * parcelables at id 2, and rebuilds it from those ids. Reading stops at the end offset returned by
 * readHeader. Unknown ids are skipped, and a position past the end raises ParcelOverreadException.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;

import java.util.ArrayList;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class DataTypeCreateRequestCreator implements Parcelable.Creator<DataTypeCreateRequest>
{
    /**
     * write has no flags parameter because none of the calls it makes takes one.
     */
    public static void write(DataTypeCreateRequest dst, Parcel parcel) {
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, dst.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.c());
        MapHelper.writeParcelableList(parcel, 2, dst.a(), false);
        MapHelper.finishHeader(parcel, head);
    }

    @Override public DataTypeCreateRequest createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        int version = 0;
        String name = null;
        ArrayList fields = null;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    name = ParcelReader.readString(src, header);
                    break;
                case 2:
                    fields = ParcelReader.readParcelableList(src, header, Field.CREATOR);
                    break;
                case 1000:
                    version = ParcelReader.readInt(src, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(src, header);
            }
        }

        if (src.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), src);
        }

        // Fields missing from the parcel reach the constructor as a null name, a null field list
        // or version 0.
        return new DataTypeCreateRequest(version, name, fields);
    }

    @Override
    public DataTypeCreateRequest[] newArray(int i) {
        return new DataTypeCreateRequest[i];
    }
}
