/*
 * Encodes and decodes DataType as a tagged Parcel body: a string under id 1, a version under id
 * 1000, and a list of Field entries under id 2 that Field.CREATOR parses. createFromParcel accepts
 * the ids in any order and throws if it reads past the body's end.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.ArrayList;

public class DataTypeCreator implements Parcelable.Creator {
    public static void writeToParcel(DataType dataType, Parcel parcel) {
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, dataType.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dataType.c());
        // The list under id 2 is read back with readTypedList and Field.CREATOR, so every element
        // must use the Field layout.
        MapHelper.writeParcelableList(parcel, 2, dataType.a(), false);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String name = null;
        int version = 0;
        // This stays null if id 2 never appears, and the DataType is then built with a null list.
        ArrayList fields = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    fields = ParcelReader.readTypedList(parcel, header, Field.CREATOR);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // Missing ids leave name null and version 0. A duplicated id overwrites the earlier value.
        return new DataType(version, name, fields);
    }

    @Override
    public Object[] newArray(int i) {
        return new DataType[i];
    }
}
