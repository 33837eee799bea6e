/*
 * Converts a SnapshotEntity to and from a Parcel block with ids 1, 3 and 1000. Ids 1 and 3 hold
 * nested entities, which are written with writeParcelable and rebuilt through the
 * SnapshotMetadataEntity and SnapshotContentsEntity CREATORs. The reader walks fields up to the
 * end position given by readHeader, skips ids it does not list, and throws if it ends past that
 * position.
 */
package games.snapshot.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

public class SnapshotEntityCreator implements Parcelable.Creator {
    public static void writeSnapshotToParcel(SnapshotEntity snapshotEntity, Parcel parcel, int flags) {
        final int sizeHeader = MapHelper.beginHeader(parcel);
        // Id 1 is written from Y() and read back as the metadata entity, while id 3 is written
        // from g1() and read back as the contents entity, so these getters and the reader's
        // CREATORs must stay paired.
        MapHelper.writeParcelable(parcel, 1, snapshotEntity.Y(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, snapshotEntity.a());
        MapHelper.writeParcelable(parcel, 3, snapshotEntity.g1(), flags, false);
        MapHelper.finishHeader(parcel, sizeHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        final int headerSect = ParcelReader.readHeader(parcel);

        int lastFieldHeader = 0;
        SnapshotContentsEntity snapshotContentsEntity = null;
        SnapshotMetadataEntity snapshotMetadataEntity = null;

        while (parcel.dataPosition() < headerSect) {
            int fieldHeader = parcel.readInt();
            // The dispatch uses the low 16 bits only, so a header whose upper bits are set but
            // whose masked value is 3 still lands in the contents branch.
            switch (fieldHeader & 0xffff) {
                case 1:
                    snapshotMetadataEntity = ParcelReader.readParcelable(parcel, fieldHeader, SnapshotMetadataEntity.CREATOR);
                    break;
                case 3:
                    snapshotContentsEntity = ParcelReader.readParcelable(parcel, fieldHeader, SnapshotContentsEntity.CREATOR);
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

        // The constructor takes the id 1000 value first, then the id 1 metadata, then the id 3
        // contents; either entity is null when its id was absent from the block.
        return new SnapshotEntity(lastFieldHeader, snapshotMetadataEntity, snapshotContentsEntity);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a typed array of the requested length with every slot null.
        return new SnapshotEntity[size];
    }
}
