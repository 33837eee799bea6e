/*
 * Converts an AppContentTupleEntity, a name and value pair with version id 1000, to and from a
 * tagged parcel. The reader accepts the three ids in any order and skips any others. It builds the
 * tuple only if the position ends exactly at the object's end.
 */
package games.appcontent.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.appcontent.AppContentTupleEntity;

import app.util.StringUtils;

public class AppContentTupleEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AppContentTupleEntity entity, Parcel dest) {
        int header = MapHelper.beginHeader(dest);
        MapHelper.writeString(dest, 1, entity.getName(), false);
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        MapHelper.writeString(dest, 2, entity.getValue(), false);
        MapHelper.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Unlike the other creators here, the end position is read before the locals are set up;
        // the order has no effect, since nothing is read until the loop.
        int size = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String name = null;
        String value = null;
        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    value = ParcelReader.readString(parcel, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // If either string field is missing, the tuple is still built with null in its place; only
        // an overread makes the method throw.
        if (parcel.dataPosition() == size) {
            return new AppContentTupleEntity(versionCode, name, value);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentTupleEntity[size];
    }
}
