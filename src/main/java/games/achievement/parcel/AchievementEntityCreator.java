package games.achievement.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.achievement.AchievementEntity;

import util.StringUtils;

/**
 * Reads and writes AchievementEntity in the SafeParcel layout. Each value is tagged with a numeric
 * field id, and the id, not the position, ties a writer call to a reader case.
 */
public class AchievementEntityCreator implements Parcelable.Creator {
    /**
     * Every id here must match a case in createFromParcel, or that value is dropped or read into
     * the wrong field. Null strings and parcelables are omitted (writeNull is false), so the
     * reader keeps its null default.
     */
    public static void writeEntity(AchievementEntity entity, Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, entity.N(), false);
        SafeParcelWriter.writeInt(dest, 2, entity.getType());
        SafeParcelWriter.writeString(dest, 3, entity.getName(), false);
        SafeParcelWriter.writeString(dest, 4, entity.getDescription(), false);
        // flags is passed on so the nested Uri and PlayerEntity values are written under the same
        // flags as this entity.
        SafeParcelWriter.writeParcelable(dest, 5, entity.R(), flags, false);
        SafeParcelWriter.writeString(dest, 6, entity.E0(), false);
        SafeParcelWriter.writeParcelable(dest, 7, entity.W(), flags, false);
        SafeParcelWriter.writeString(dest, 8, entity.S0(), false);
        SafeParcelWriter.writeInt(dest, 9, entity.g0());
        SafeParcelWriter.writeString(dest, 10, entity.b0(), false);
        SafeParcelWriter.writeParcelable(dest, 11, entity.h(), flags, false);
        SafeParcelWriter.writeInt(dest, 12, entity.getState());
        SafeParcelWriter.writeInt(dest, 13, entity.m0());
        SafeParcelWriter.writeString(dest, 14, entity.H0(), false);
        SafeParcelWriter.writeLong(dest, 15, entity.f());
        SafeParcelWriter.writeLong(dest, 16, entity.l0());
        // Id 1000 is read back as versionCode and lies outside the 1..16 range used by the data
        // fields.
        SafeParcelWriter.writeInt(dest, 1000, entity.a());
        // Fills in the length reserved by beginObjectHeader; the reader turns it into the end
        // position of this object.
        SafeParcelWriter.finishObjectHeader(dest, header);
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
        // Fields missing from the parcel keep these defaults: null for objects and 0 for numbers.
        int state = 0;
        int type = 0;
        int currentSteps = 0;
        int totalSteps = 0;
        long lastUpdatedTime = 0;
        long xpValue = 0;
        // size is the absolute end position of this object in the parcel, which is why it is
        // compared with dataPosition.
        int size = SafeParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    externalId = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    type = SafeParcelReader.readInt(in, header);
                    break;
                case 3:
                    name = SafeParcelReader.createString(in, header);
                    break;
                case 4:
                    description = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    unlockedImageUri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 6:
                    unlockedImageUrl = SafeParcelReader.createString(in, header);
                    break;
                case 7:
                    revealedImageUri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 8:
                    revealedImageUrl = SafeParcelReader.createString(in, header);
                    break;
                case 9:
                    totalSteps = SafeParcelReader.readInt(in, header);
                    break;
                case 10:
                    formattedTotalSteps = SafeParcelReader.createString(in, header);
                    break;
                case 11:
                    owner = SafeParcelReader.createParcelable(in, header, PlayerEntity.CREATOR);
                    break;
                case 12:
                    state = SafeParcelReader.readInt(in, header);
                    break;
                case 13:
                    currentSteps = SafeParcelReader.readInt(in, header);
                    break;
                case 14:
                    formattedCurrentSteps = SafeParcelReader.createString(in, header);
                    break;
                case 15:
                    xpValue = SafeParcelReader.readLong(in, header);
                    break;
                case 16:
                    lastUpdatedTime = SafeParcelReader.readLong(in, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                // Unknown ids are skipped by their recorded length, so a parcel with extra fields
                // still reads.
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // The loop stops at or past size; ending past it means a field ran beyond the object, and
        // that is rejected.
        if (in.dataPosition() == size) {
            return new AchievementEntity(versionCode, externalId, type, name, description, unlockedImageUri, unlockedImageUrl, revealedImageUri, revealedImageUrl, totalSteps,
                    formattedTotalSteps, owner, state, currentSteps, formattedCurrentSteps, xpValue, lastUpdatedTime);
        }
        throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AchievementEntity[size];
    }
}
