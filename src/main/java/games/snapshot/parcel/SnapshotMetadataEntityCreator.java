/*
 * Converts a SnapshotMetadataEntity to and from a Parcel block of id-tagged fields: nested
 * GameEntity and PlayerEntity values, a Uri, five strings, two longs, a float, a boolean and the
 * id 1000 int. The writer frames them with beginHeader and finishHeader. The reader walks fields
 * until the end position from readHeader, stores each one by the low 16 bits of its header, skips
 * unlisted ids, and throws if it read past the end. Fields that never appear reach the constructor
 * as null, 0, 0.0f or false.
 */
package games.snapshot.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

public class SnapshotMetadataEntityCreator implements Parcelable.Creator {
    public static void writeSnapshotMetadataToParcel(SnapshotMetadataEntity snapshotMetadataEntity, Parcel parcel, int flags) {
        final int sizeHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, snapshotMetadataEntity.a(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, snapshotMetadataEntity.b());
        MapHelper.writeParcelable(parcel, 2, snapshotMetadataEntity.getOwner(), flags, false);
        MapHelper.writeString(parcel, 3, snapshotMetadataEntity.m1(), false);
        MapHelper.writeParcelable(parcel, 5, snapshotMetadataEntity.k0(), flags, false);
        MapHelper.writeString(parcel, 6, snapshotMetadataEntity.U0(), false);
        MapHelper.writeString(parcel, 7, snapshotMetadataEntity.getTitle(), false);
        MapHelper.writeString(parcel, 8, snapshotMetadataEntity.getDescription(), false);
        // Id 9 carries Z0() and id 10 carries D0(). The reader stores them as readLongError and
        // readLongError_2 respectively, and the constructor takes the id 9 value first.
        MapHelper.writeLong(parcel, 9, snapshotMetadataEntity.Z0());
        MapHelper.writeLong(parcel, 10, snapshotMetadataEntity.D0());
        // Id 11 is written with writeFloat and read back with readFloat, so the value type under
        // this id must match on both sides.
        MapHelper.writeFloat(parcel, 11, snapshotMetadataEntity.W0());
        MapHelper.writeString(parcel, 12, snapshotMetadataEntity.f1(), false);
        MapHelper.writeBoolean(parcel, 13, snapshotMetadataEntity.j1());
        MapHelper.finishHeader(parcel, sizeHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        final int headerSect = ParcelReader.readHeader(parcel);

        // The locals hold their defaults until their id is met. With a block holding only ids 1
        // and 1000, the constructor gets the game entity and the id 1000 value, plus null strings,
        // 0 longs, 0.0f and false.
        boolean flag = false;
        long readLongError_2 = 0;
        long readLongError = 0;
        float floatValue = 0.0f;
        int lastFieldHeader = 0;
        PlayerEntity playerEntity = null;
        String string = null;
        String string2 = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        Uri uri = null;
        GameEntity gameEntity = null;

        while (parcel.dataPosition() < headerSect) {
            int fieldHeader = parcel.readInt();
            // Masking keeps the low 16 bits, so a header of 0x0004000D selects 13 and the boolean
            // branch runs.
            switch (fieldHeader & 0xffff) {
                case 1:
                    gameEntity = ParcelReader.readParcelable(parcel, fieldHeader, GameEntity.CREATOR);
                    break;
                case 2:
                    playerEntity = ParcelReader.readParcelable(parcel, fieldHeader, PlayerEntity.CREATOR);
                    break;
                case 3:
                    string = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 5:
                    uri = ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
                    break;
                case 6:
                    string2 = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 7:
                    string3 = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 8:
                    string4 = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 9:
                    readLongError = ParcelReader.readLong(parcel, fieldHeader);
                    break;
                case 10:
                    readLongError_2 = ParcelReader.readLong(parcel, fieldHeader);
                    break;
                case 11:
                    floatValue = ParcelReader.readFloat(parcel, fieldHeader);
                    break;
                case 12:
                    string5 = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 13:
                    flag = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 1000:
                    lastFieldHeader = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                default:
                    // Skipping unlisted ids keeps the position moving toward the block end, so the
                    // check after the loop can compare it exactly.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        if (parcel.dataPosition() != headerSect) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", headerSect), parcel);
        }

        // Arguments follow id 1000 and then ascending ids: the id 3 string comes before the id 5
        // Uri, and string2 through string5 line up with ids 6, 7, 8 and 12.
        return new SnapshotMetadataEntity(lastFieldHeader, gameEntity, playerEntity, string, uri, string2, string3, string4, readLongError, readLongError_2, floatValue, string5, flag);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a typed array of the requested length with every slot null.
        return new SnapshotMetadataEntity[size];
    }
}
