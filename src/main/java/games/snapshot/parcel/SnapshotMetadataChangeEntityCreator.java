/*
 * Converts a SnapshotMetadataChangeEntity to and from a Parcel block with ids 1, 2, 4, 5 and 1000.
 * Most values go through MapHelper helpers, but id 2, a nullable Long, is written by hand and left
 * out entirely when null. The reader turns both a missing id 2 and a zero-size id 2 into null.
 * Like the other readers, it dispatches on the low 16 bits of each header and throws if it ends
 * past the block end.
 */
package games.snapshot.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;

public class SnapshotMetadataChangeEntityCreator implements Parcelable.Creator {
    public static void writeSnapshotMetadataChangeToParcel(SnapshotMetadataChangeEntity snapshotMetadataChangeEntity, Parcel parcel, int flags) {
        final int sizeHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, snapshotMetadataChangeEntity.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, snapshotMetadataChangeEntity.d());
        // A null Long writes nothing at all, so on reading, the local stays at its null default
        // rather than becoming 0.
        Long aLong = snapshotMetadataChangeEntity.c();
        if (aLong != null) {
            // The header for id 2 announces an 8-byte payload, matching the single long written
            // next; the reader compares this size against 8 before reading.
            MapHelper.writeInt(parcel, 2, 8);
            parcel.writeLong(aLong);
        }
        MapHelper.writeParcelable(parcel, 4, snapshotMetadataChangeEntity.a(), flags, false);
        MapHelper.writeParcelable(parcel, 5, snapshotMetadataChangeEntity.e(), flags, false);
        MapHelper.finishHeader(parcel, sizeHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        final int headerSect = ParcelReader.readHeader(parcel);

        int lastFieldHeader = 0;
        Uri uri = null;
        com.google.android.gms.common.data.a_2 commonData = null;
        Long aLong = null;
        String string = null;

        while (parcel.dataPosition() < headerSect) {
            int fieldHeader = parcel.readInt();
            switch (fieldHeader & 0xffff) {
                case 1:
                    string = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 2:
                    // The size comes from the field header. A size of 0 yields null, and any other
                    // size goes through validateFieldSize with 8 before the long is read from the
                    // stream.
                    final int size = ParcelReader.readSize(parcel, fieldHeader);
                    if (size == 0) {
                        aLong = null;
                    } else {
                        ParcelReader.validateFieldSize(parcel, size, 8);
                        aLong = parcel.readLong();
                    }
                    break;
                case 4:
                    uri = ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
                    break;
                case 5:
                    commonData = ParcelReader.readParcelable(parcel, fieldHeader, com.google.android.gms.common.data.a_2.CREATOR);
                    break;
                case 1000:
                    lastFieldHeader = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        if (parcel.dataPosition() != headerSect) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", headerSect), parcel);
        }

        // Arguments run id 1000, id 1, id 2, id 5, then id 4, so the id 5 object precedes the id 4
        // Uri, which is the reverse of their write order.
        return new SnapshotMetadataChangeEntity(lastFieldHeader, string, aLong, commonData, uri);
    }

    @Override
    public Object[] newArray(int size) {
        return new SnapshotMetadataChangeEntity[size];
    }
}
