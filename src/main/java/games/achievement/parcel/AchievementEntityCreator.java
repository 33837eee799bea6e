/*
 * Converts an AchievementEntity to and from a tagged-field Parcel. writeEntity puts each value
 * under a fixed numeric id between beginHeader and finishHeader, and createFromParcel reads fields
 * back by id in whatever order they arrive. The ids written here must match the switch cases
 * below, because that pairing is the only link between the two sides. Any field absent from the
 * parcel keeps its default from the top of createFromParcel: null for objects, zero for numbers.
 */
package games.achievement.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.achievement.AchievementEntity;

import app.util.StringUtils;

public class AchievementEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AchievementEntity entity, Parcel dest, int flags) {
        // The marker returned by beginHeader must be passed unchanged to finishHeader after the
        // last field, so every field write has to sit between those two calls.
        int header = MapHelper.beginHeader(dest);
        MapHelper.writeString(dest, 1, entity.N(), false);
        MapHelper.writeIntWithHeader(dest, 2, entity.getType());
        MapHelper.writeString(dest, 3, entity.getName(), false);
        MapHelper.writeString(dest, 4, entity.getDescription(), false);
        // Parcelable values get the caller's flags so they reach the nested write; strings, ints
        // and longs take no flags.
        MapHelper.writeParcelable(dest, 5, entity.R(), flags, false);
        MapHelper.writeString(dest, 6, entity.E0(), false);
        MapHelper.writeParcelable(dest, 7, entity.W(), flags, false);
        MapHelper.writeString(dest, 8, entity.S0(), false);
        MapHelper.writeIntWithHeader(dest, 9, entity.g0());
        MapHelper.writeString(dest, 10, entity.b0(), false);
        MapHelper.writeParcelable(dest, 11, entity.h(), flags, false);
        MapHelper.writeIntWithHeader(dest, 12, entity.getState());
        MapHelper.writeIntWithHeader(dest, 13, entity.m0());
        MapHelper.writeString(dest, 14, entity.H0(), false);
        // Ids 15 and 16 are written as longs, and the reader takes them with readLong into the two
        // long locals.
        MapHelper.writeLong(dest, 15, entity.f());
        MapHelper.writeLong(dest, 16, entity.l0());
        // Id 1000 carries the version number; the reader stores it in versionCode and passes it to
        // the constructor as the first argument.
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        MapHelper.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String externalId = null;
        PlayerEntity owner = null;
        String formattedCurrentSteps = null;
        Uri revealedImageUri = null;
        String revealedImageUrl = null;
        String unlockedImageUrl = null;
        Uri unlockedImageUri = null;
        String description = null;
        String name = null;
        String formattedTotalSteps = null;
        int state = 0;
        int type = 0;
        int currentSteps = 0;
        int totalSteps = 0;
        long lastUpdatedTime = 0;
        long xpValue = 0;
        // size works as an end position, since the loop compares it with dataPosition; it marks
        // where this object's fields stop.
        int size = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        // Each pass reads one header and lets the matching read consume that field's body, so the
        // position only moves forward; if an id repeats, the later value overwrites the earlier
        // one.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    externalId = ParcelReader.readString(in, header);
                    break;
                case 2:
                    type = ParcelReader.readInt(in, header);
                    break;
                case 3:
                    name = ParcelReader.readString(in, header);
                    break;
                case 4:
                    description = ParcelReader.readString(in, header);
                    break;
                case 5:
                    unlockedImageUri = ParcelReader.readParcelable(in, header, Uri.CREATOR);
                    break;
                case 6:
                    unlockedImageUrl = ParcelReader.readString(in, header);
                    break;
                case 7:
                    revealedImageUri = ParcelReader.readParcelable(in, header, Uri.CREATOR);
                    break;
                case 8:
                    revealedImageUrl = ParcelReader.readString(in, header);
                    break;
                case 9:
                    totalSteps = ParcelReader.readInt(in, header);
                    break;
                case 10:
                    formattedTotalSteps = ParcelReader.readString(in, header);
                    break;
                case 11:
                    owner = ParcelReader.readParcelable(in, header, PlayerEntity.CREATOR);
                    break;
                case 12:
                    state = ParcelReader.readInt(in, header);
                    break;
                case 13:
                    currentSteps = ParcelReader.readInt(in, header);
                    break;
                case 14:
                    formattedCurrentSteps = ParcelReader.readString(in, header);
                    break;
                case 15:
                    xpValue = ParcelReader.readLong(in, header);
                    break;
                case 16:
                    lastUpdatedTime = ParcelReader.readLong(in, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                // An unknown id is skipped, not rejected, so a parcel that carries extra fields
                // still decodes; the header tells the skip how far to move.
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Ending exactly on size means every field stayed within bounds; if the last read ends at
        // 124 when size is 120, the object is not built and ParcelOverreadException is thrown.
        if (in.dataPosition() == size) {
            return new AchievementEntity(versionCode, externalId, type, name, description, unlockedImageUri, unlockedImageUrl, revealedImageUri, revealedImageUrl, totalSteps,
                    formattedTotalSteps, owner, state, currentSteps, formattedCurrentSteps, xpValue, lastUpdatedTime);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        // Parcelable.Creator needs a typed array of the requested length; its slots start out
        // null.
        return new AchievementEntity[size];
    }
}
