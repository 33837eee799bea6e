/*
 * Converts a GameRequestEntity to and from a Parcel block of id-tagged fields.
 * writeGameRequestToParcel opens a header with MapHelper, writes each value under a numeric id,
 * and closes the header with the position that beginHeader returned. createFromParcel reads the
 * header to learn where the block ends, collects fields by id until that end, and builds the
 * entity from them. Writer and reader must agree on each id and its value type, but not on field
 * order, because the reader dispatches by id.
 */
package games.request.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.request.GameRequestEntity;

import java.util.ArrayList;

public class GameRequestEntityCreator implements Parcelable.Creator {
    public static void writeGameRequestToParcel(GameRequestEntity gameRequestEntity, Parcel parcel, int flags) {
        // The value returned here must reach finishHeader unchanged; everything written between
        // the two calls forms the block that the reader's loop is bounded by.
        final int sizeHeader = MapHelper.beginHeader(parcel);

        MapHelper.writeParcelable(parcel, 1, gameRequestEntity.a(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, gameRequestEntity.b());
        MapHelper.writeParcelable(parcel, 2, gameRequestEntity.I(), flags, false);
        MapHelper.writeByteArray(parcel, 3, gameRequestEntity.getData(), false);
        MapHelper.writeString(parcel, 4, gameRequestEntity.getRequestId(), false);
        MapHelper.writeParcelableList(parcel, 5, gameRequestEntity.C(), false);
        MapHelper.writeIntWithHeader(parcel, 7, gameRequestEntity.getType());
        MapHelper.writeLong(parcel, 9, gameRequestEntity.c());
        MapHelper.writeLong(parcel, 10, gameRequestEntity.v());
        MapHelper.writeBundle(parcel, 11, gameRequestEntity.d(), false);
        MapHelper.writeIntWithHeader(parcel, 12, gameRequestEntity.getStatus());

        MapHelper.finishHeader(parcel, sizeHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // readHeader returns the end position of this block, and the loop below stops there, so
        // bytes after it are left for whatever follows in the parcel.
        final int headerSect = ParcelReader.readHeader(parcel);

        long readLongError = 0;
        long longField10 = 0;
        // Each local keeps its default (0 or null) when its id never appears in the block, and
        // that default is what the constructor receives.
        int lastFieldHeader = 0;
        int type = 0;
        int status = 0;
        byte[] bytes = null;
        String string = null;
        Bundle bundle = null;
        GameEntity gameEntity = null;
        PlayerEntity playerEntity = null;
        ArrayList arrayList = null;

        while (parcel.dataPosition() < headerSect) {
            int fieldHeader = parcel.readInt();
            // Only the low 16 bits choose the branch. For a header of 0x00100004, the mask gives 4
            // and the string branch runs, while the full header is still handed to the
            // ParcelReader call.
            switch (fieldHeader & 0xffff) {
                case 1:
                    gameEntity = ParcelReader.readParcelable(parcel, fieldHeader, GameEntity.CREATOR);
                    break;
                case 2:
                    playerEntity = ParcelReader.readParcelable(parcel, fieldHeader, PlayerEntity.CREATOR);
                    break;
                case 3:
                    bytes = ParcelReader.readByteArray(parcel, fieldHeader);
                    break;
                case 4:
                    string = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 5:
                    // Each list element is rebuilt with PlayerEntity.CREATOR, so the list written
                    // from C() under id 5 has to hold PlayerEntity items for the read to line up.
                    arrayList = ParcelReader.readParcelableList(parcel, fieldHeader, PlayerEntity.CREATOR);
                    break;
                case 7:
                    type = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 9:
                    readLongError = ParcelReader.readLong(parcel, fieldHeader);
                    break;
                case 10:
                    longField10 = ParcelReader.readLong(parcel, fieldHeader);
                    break;
                case 11:
                    bundle = ParcelReader.readBundle(parcel, fieldHeader);
                    break;
                case 12:
                    status = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 1000:
                    lastFieldHeader = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                // Unlisted ids are passed over through ParcelReader, so the loop keeps advancing
                // toward the block end instead of misreading their bytes as another field.
                default:
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // A position beyond the block end means the last field ran past it, and an exception is
        // thrown instead of building the entity.
        if (parcel.dataPosition() != headerSect) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", headerSect), parcel);
        }
        // The id 1000 value comes first, and the rest follow in ascending id order, so the id 9
        // long precedes the id 10 long; swapping the two locals here would silently exchange those
        // fields.
        GameRequestEntity gameRequestEntity = new GameRequestEntity(lastFieldHeader, gameEntity, playerEntity, bytes, string, arrayList, type, readLongError, longField10, bundle, status);
        return gameRequestEntity;
    }

    @Override
    public Object[] newArray(int size) {
        // Hands the framework a typed array of the requested length with every slot null; a
        // negative size throws NegativeArraySizeException.
        return new GameRequestEntity[size];
    }
}
