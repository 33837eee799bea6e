/*
 * Reads and writes ExtendedGameEntity in the tagged layout with twelve fields: a nested GameEntity
 * (1), ints (2, 4, 1000), booleans (3, 5, 6), strings (7, 9), a long (8), a GameBadgeEntity list
 * (10) and a nested SnapshotMetadataEntity (11). createFromParcel routes each field header by its
 * low 16 bits until it reaches the end from readHeader. writeExtendedGame emits fields in the
 * order 1, 1000, then 2 through 11. Nested values go through their own CREATORs, so the formats of
 * GameEntity, GameBadgeEntity and SnapshotMetadataEntity must stay in step with this one.
 */
package game.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.internal.game.ExtendedGameEntity;
import com.google.android.gms.games.internal.game.GameBadgeEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

import java.util.ArrayList;

public class ExtendedGameEntityCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int i) {
        return new ExtendedGameEntity[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int readHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        GameEntity gameEntity = null;
        int i2 = 0;
        boolean z = false;
        int i3 = 0;
        boolean z2 = false;
        boolean z3 = false;
        String str = null;
        long j = 0;
        String str2 = null;
        ArrayList<GameBadgeEntity> arrayList = null;
        SnapshotMetadataEntity snapshotMetadataEntity = null;
        // Defaults of null, 0 and false stand in for any absent field. The three booleans and two
        // ints are told apart only by id, so these case numbers must match the writer exactly.
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            switch (0xffff & readInt) {
                case 1:
                    gameEntity = ParcelReader.readParcelable(parcel, readInt, GameEntity.CREATOR);
                    break;
                case 2:
                    i2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    z = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    i3 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    z2 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    z3 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 7:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 8:
                    j = ParcelReader.readLong(parcel, readInt);
                    break;
                case 9:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 10:
                    // Field 10 is decoded element by element with GameBadgeEntity.CREATOR. If the
                    // field is absent, the list stays null rather than empty.
                    arrayList = ParcelReader.readTypedList(parcel, readInt, GameBadgeEntity.CREATOR);
                    break;
                case 11:
                    snapshotMetadataEntity = ParcelReader.readParcelable(parcel, readInt, SnapshotMetadataEntity.CREATOR);
                    break;
                case 1000:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    // Skipping unknown ids lets the parcel carry fields this reader does not
                    // handle.
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Equality with the end confirms nothing overran this object's region. A nested read that
        // consumed too much lands past the end and triggers the exception.
        if (parcel.dataPosition() == readHeader) {
            // Arguments run field 1000, then fields 1 through 11 in order. A mismatch would
            // silently swap the like-typed ints, booleans or strings.
            return new ExtendedGameEntity(i, gameEntity, i2, z, i3, z2, z3, str, j, str2, arrayList, snapshotMetadataEntity);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", readHeader), parcel);
    }

    /**
     * The flags value i reaches both nested writeParcelable calls, while the list in field 10 is
     * written without it.
     */
    public static void writeExtendedGame(ExtendedGameEntity extendedGameEntity, Parcel parcel, int i) {
        int beginHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, extendedGameEntity.o(), i, false);
        MapHelper.writeIntWithHeader(parcel, 1000, extendedGameEntity.n());
        MapHelper.writeIntWithHeader(parcel, 2, extendedGameEntity.q0());
        MapHelper.writeBoolean(parcel, 3, extendedGameEntity.a0());
        MapHelper.writeIntWithHeader(parcel, 4, extendedGameEntity.T0());
        MapHelper.writeBoolean(parcel, 5, extendedGameEntity.U());
        MapHelper.writeBoolean(parcel, 6, extendedGameEntity.M0());
        MapHelper.writeString(parcel, 7, extendedGameEntity.Q(), false);
        MapHelper.writeLong(parcel, 8, extendedGameEntity.G0());
        MapHelper.writeString(parcel, 9, extendedGameEntity.K(), false);
        MapHelper.writeParcelableList(parcel, 10, extendedGameEntity.i1(), false);
        MapHelper.writeParcelable(parcel, 11, extendedGameEntity.B0(), i, false);
        MapHelper.finishHeader(parcel, beginHeader);
    }
}
