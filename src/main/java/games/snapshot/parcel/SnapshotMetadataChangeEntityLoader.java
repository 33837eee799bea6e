package games.snapshot.parcel;

import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;

/**
 * This runs once on class initialization. If the constructor fails with these all-null arguments,
 * the failure surfaces when this class is first used.
 */
public abstract class SnapshotMetadataChangeEntityLoader {
    static {
        // Builds an instance that is not kept.
        new SnapshotMetadataChangeEntity(4, null, null, null, null);
    }
}
