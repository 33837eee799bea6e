/*
 * Builds EventEntity objects from a Parcel and writes them back, using one tagged layout for ten
 * fields: strings under 1, 2, 3, 5 and 8, a Uri under 4, a PlayerEntity under 6, a long under 7, a
 * boolean under 9 and an int under 1000. writeEvent and createFromParcel must agree on these ids,
 * but the reader accepts them in any order. The nested Uri and PlayerEntity are decoded through
 * their own CREATORs.
 */
package event.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.event.EventEntity;

public class EventEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int readHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        long j = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        Uri uri = null;
        String str4 = null;
        PlayerEntity playerEntity = null;
        String str5 = null;
        boolean z = false;
        // Locals start at null, 0 or false, so any field missing from the parcel reaches the
        // constructor with that default. A repeated id overwrites the earlier value.
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & readInt) {
                case 1:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 2:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    str3 = ParcelReader.readString(parcel, readInt);
                    break;
                case 4:
                    // The nested object is rebuilt by Uri.CREATOR, so its encoding must match what
                    // writeParcelable put under field 4.
                    uri = ParcelReader.readParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 5:
                    str4 = ParcelReader.readString(parcel, readInt);
                    break;
                case 6:
                    playerEntity = ParcelReader.readParcelable(parcel, readInt, PlayerEntity.CREATOR);
                    break;
                case 7:
                    j = ParcelReader.readLong(parcel, readInt);
                    break;
                case 8:
                    str5 = ParcelReader.readString(parcel, readInt);
                    break;
                case 9:
                    z = ParcelReader.readBoolean(parcel, readInt);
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
            // Arguments run field 1000 first, then ids 1 to 9 in order. Reordering them would
            // silently swap the same-typed strings.
            return new EventEntity(i, str, str2, str3, uri, str4, playerEntity, j, str5, z);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", readHeader), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new EventEntity[i];
    }

    /**
     * The flags argument i is forwarded to both nested writeParcelable calls. Fields go out as 1,
     * 1000, then 2 to 9, and the reader tolerates this because it matches by id.
     */
    public static void writeEvent(EventEntity eventEntity, Parcel parcel, int i) {
        int beginHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, eventEntity.p(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, eventEntity.a());
        MapHelper.writeString(parcel, 2, eventEntity.getName(), false);
        MapHelper.writeString(parcel, 3, eventEntity.getDescription(), false);
        MapHelper.writeParcelable(parcel, 4, eventEntity.b(), i, false);
        MapHelper.writeString(parcel, 5, eventEntity.d(), false);
        MapHelper.writeParcelable(parcel, 6, eventEntity.h(), i, false);
        MapHelper.writeLong(parcel, 7, eventEntity.getValue());
        MapHelper.writeString(parcel, 8, eventEntity.a1(), false);
        MapHelper.writeBoolean(parcel, 9, eventEntity.isVisible());
        // This must follow every field write so that all fields fall inside the region begun
        // above.
        MapHelper.finishHeader(parcel, beginHeader);
    }
}
