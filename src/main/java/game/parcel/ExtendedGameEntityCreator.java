package game.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;

import com.google.android.gms.games.internal.game.ExtendedGameEntity;

public class ExtendedGameEntityCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int i) {
        return new ExtendedGameEntity[i];
    }

    /**
     * Writes ids 1 to 11 plus 1000 inside one header block. Any reader of this parcel dispatches
     * on these ids, so they must not be renumbered. i is passed on as the write flags for nested
     * parcelables.
     */
    public static void writeExtendedGame(ExtendedGameEntity extendedGameEntity, Parcel parcel, int i) {
        int beginHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, extendedGameEntity.o(), i, false);
        MapHelper.writeInt(parcel, 1000, extendedGameEntity.n());
        MapHelper.writeInt(parcel, 2, extendedGameEntity.q0());
        MapHelper.writeBoolean(parcel, 3, extendedGameEntity.a0());
        MapHelper.writeInt(parcel, 4, extendedGameEntity.T0());
        MapHelper.writeBoolean(parcel, 5, extendedGameEntity.U());
        MapHelper.writeBoolean(parcel, 6, extendedGameEntity.M0());
        MapHelper.writeString(parcel, 7, extendedGameEntity.Q(), false);
        MapHelper.writeLong(parcel, 8, extendedGameEntity.G0());
        MapHelper.writeString(parcel, 9, extendedGameEntity.K(), false);
        // Field 10 is a whole list stored under a single field id.
        MapHelper.writeParcelableList(parcel, 10, extendedGameEntity.i1(), false);
        MapHelper.writeParcelable(parcel, 11, extendedGameEntity.B0(), i, false);
        MapHelper.finishHeader(parcel, beginHeader);
    }
}
