package games.appcontent.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.appcontent.AppContentConditionEntity;

import util.StringUtils;

/**
 * SafeParcel creator for AppContentConditionEntity, with values matched by field id.
 */
public class AppContentConditionEntityCreator implements Parcelable.Creator {
    /**
     * Ids must match the reader cases. Ids 1 to 3 are all strings, so a swapped id reads without
     * error but into the wrong field. Null values are omitted.
     */
    public static void writeEntity(AppContentConditionEntity entity, Parcel dest) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, entity.J(), false);
        SafeParcelWriter.writeInt(dest, 1000, entity.a());
        SafeParcelWriter.writeString(dest, 2, entity.v0(), false);
        SafeParcelWriter.writeString(dest, 3, entity.n1(), false);
        SafeParcelWriter.writeBundle(dest, 4, entity.u0(), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String value = null;
        Bundle predicateValues = null;
        String predicate = null;
        String predicateParameters = null;
        // size is the absolute end position; fields not seen before it stay null.
        int size = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    value = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    predicate = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    predicateParameters = SafeParcelReader.createString(in, header);
                    break;
                case 4:
                    predicateValues = SafeParcelReader.createBundle(in, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                // Unknown ids are skipped, not rejected.
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Ending past size means a field read beyond the object, which throws.
        if (in.dataPosition() == size) {
            return new AppContentConditionEntity(versionCode, value, predicate, predicateParameters, predicateValues);
        }
        throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentConditionEntity[size];
    }
}
