/*
 * Reads and writes an AppContentAnnotationEntity as tagged parcel fields. It carries a
 * description, a Uri, a title, a type and version id 1000. Both sides are paired only by field id,
 * so changing an id in writeEntity without changing the matching case breaks decoding.
 */
package games.appcontent.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.appcontent.AppContentAnnotationEntity;

import app.util.StringUtils;

public class AppContentAnnotationEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AppContentAnnotationEntity entity, Parcel dest, int flags) {
        int header = MapHelper.beginHeader(dest);
        MapHelper.writeString(dest, 1, entity.getDescription(), false);
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        // Only the Uri field needs the caller's flags, because it is the one nested Parcelable; it
        // is read back with Uri.CREATOR in case 2.
        MapHelper.writeParcelable(dest, 2, entity.n(), flags, false);
        MapHelper.writeString(dest, 3, entity.getTitle(), false);
        MapHelper.writeString(dest, 4, entity.getType(), false);
        MapHelper.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String description = null;
        Uri uri = null;
        String title = null;
        String type = null;
        int size = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        // The loop runs until the position reaches the end marker; each case consumes exactly one
        // field body, and ids other than 1–4 and 1000 are stepped over.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    description = ParcelReader.readString(in, header);
                    break;
                case 2:
                    uri = ParcelReader.readParcelable(in, header, Uri.CREATOR);
                    break;
                case 3:
                    title = ParcelReader.readString(in, header);
                    break;
                case 4:
                    type = ParcelReader.readString(in, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // An exact match with size is required; if the position lands past it, a field read more
        // than its header allowed, and the method throws rather than return a partly read entity.
        if (in.dataPosition() == size) {
            return new AppContentAnnotationEntity(versionCode, description, uri, title, type);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentAnnotationEntity[size];
    }
}
