/*
 * Converts GameBadgeEntity to and from a Parcel with five tagged fields: an int under 1, strings
 * under 2 and 3, a Uri under 4 and an int under 1000. createFromParcel delegates to readGameBadge,
 * which returns the concrete type, and writeGameBadge writes field 1 from getType().
 */
package game.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.games.internal.game.GameBadgeEntity;

public class GameBadgeEntityCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int i) {
        return new GameBadgeEntity[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readGameBadge(parcel);
    }

    /**
     * Walks the fields until the end given by readHeader. For example, a header whose low 16 bits
     * are 4 is routed to Uri.CREATOR, while one whose low bits are 7 is skipped. Missing fields
     * stay 0 or null.
     */
    public GameBadgeEntity readGameBadge(Parcel parcel) {
        int readHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        String str = null;
        String str2 = null;
        Uri uri = null;
        int i2 = 0;
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & readInt) {
                case 1:
                    i2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 4:
                    uri = ParcelReader.readParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 1000:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        if (parcel.dataPosition() == readHeader) {
            // Field 1000 is the first constructor argument and field 1 the second, even though
            // field 1 is read into i2.
            return new GameBadgeEntity(i, i2, str, str2, uri);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", readHeader), parcel);
    }

    /**
     * The write order (1, 1000, 2, 3, 4) differs from numeric order, which works because the
     * reader matches by id. The flags value i is passed only to the nested Uri write.
     */
    public static void writeGameBadge(GameBadgeEntity gameBadgeEntity, Parcel parcel, int i) {
        int beginHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, gameBadgeEntity.getType());
        MapHelper.writeIntWithHeader(parcel, 1000, gameBadgeEntity.n());
        MapHelper.writeString(parcel, 2, gameBadgeEntity.getTitle(), false);
        MapHelper.writeString(parcel, 3, gameBadgeEntity.getDescription(), false);
        MapHelper.writeParcelable(parcel, 4, gameBadgeEntity.b(), i, false);
        MapHelper.finishHeader(parcel, beginHeader);
    }
}
