package games.appcontent.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.appcontent.AppContentTupleEntity;

import util.StringUtils;

/**
 * SafeParcel creator for AppContentTupleEntity: a name and a value under ids 1 and 2.
 */
public class AppContentTupleEntityCreator implements Parcelable.Creator {
    /**
     * Both ids carry strings, so swapping them reads without error but exchanges name and value.
     * Null values are omitted.
     */
    public static void writeEntity(AppContentTupleEntity entity, Parcel dest) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, entity.getName(), false);
        SafeParcelWriter.writeInt(dest, 1000, entity.a());
        SafeParcelWriter.writeString(dest, 2, entity.getValue(), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // size is the absolute end position; fields not seen before it stay null.
        int size = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String name = null;
        String value = null;
        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Ending past size means a field ran beyond the object, which throws.
        if (parcel.dataPosition() == size) {
            return new AppContentTupleEntity(versionCode, name, value);
        }
        throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", size), parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentTupleEntity[size];
    }
}
