package games.appcontent.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.appcontent.AppContentAnnotationEntity;

import util.StringUtils;

/**
 * SafeParcel creator for AppContentAnnotationEntity, with values matched by field id.
 */
public class AppContentAnnotationEntityCreator implements Parcelable.Creator {
    /**
     * Ids 1 to 4 and 1000 must match the reader cases. Null values are omitted, so the reader's
     * null defaults stand in for them.
     */
    public static void writeEntity(AppContentAnnotationEntity entity, Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, entity.getDescription(), false);
        SafeParcelWriter.writeInt(dest, 1000, entity.a());
        // Written as a nested parcelable with flags and read back with Uri.CREATOR.
        SafeParcelWriter.writeParcelable(dest, 2, entity.n(), flags, false);
        SafeParcelWriter.writeString(dest, 3, entity.getTitle(), false);
        SafeParcelWriter.writeString(dest, 4, entity.getType(), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String description = null;
        Uri uri = null;
        String title = null;
        String type = null;
        // size is the end position of this object, not a length counted from here.
        int size = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    description = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    uri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 3:
                    title = SafeParcelReader.createString(in, header);
                    break;
                case 4:
                    type = SafeParcelReader.createString(in, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Stopping past size means a field ran beyond the object, which throws.
        if (in.dataPosition() == size) {
            return new AppContentAnnotationEntity(versionCode, description, uri, title, type);
        }
        throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentAnnotationEntity[size];
    }
}
