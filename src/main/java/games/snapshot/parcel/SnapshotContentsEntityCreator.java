/*
 * Converts a SnapshotContentsEntity to and from a Parcel block holding two id-tagged fields: id 1,
 * read back through Contents.CREATOR, and id 1000. The writer frames them between beginHeader and
 * finishHeader. The reader loops up to the end position from readHeader and throws if it has read
 * past that point.
 */
package games.snapshot.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;

public class SnapshotContentsEntityCreator implements Parcelable.Creator {
    public static void writeSnapshotContentsToParcel(SnapshotContentsEntity snapshotContentsEntity, Parcel parcel, int flags) {
        final int sizeHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, snapshotContentsEntity.b(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, snapshotContentsEntity.a());
        MapHelper.finishHeader(parcel, sizeHeader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        final int headerSect = ParcelReader.readHeader(parcel);

        int lastFieldHeader = 0;
        Contents contents = null;

        while (parcel.dataPosition() < headerSect) {
            int fieldHeader = parcel.readInt();
            // Only the low 16 bits of the header select the branch, and any other id is skipped so
            // the loop still reaches the block end.
            switch (fieldHeader & 0xffff) {
                case 1:
                    contents = ParcelReader.readParcelable(parcel, fieldHeader, Contents.CREATOR);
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

        // If id 1 never appears, contents stays null and the entity is built with it; likewise,
        // the id 1000 value defaults to 0.
        return new SnapshotContentsEntity(lastFieldHeader, contents);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a typed array of the requested length with every slot null.
        return new SnapshotContentsEntity[size];
    }
}
