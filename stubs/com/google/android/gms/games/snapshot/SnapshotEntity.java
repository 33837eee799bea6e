// Stand-in for Play services' com.google.android.gms.games.snapshot.SnapshotEntity (not served):
// the constructor, fields and getters that games.snapshot.parcel.SnapshotEntityCreator reads and
// writes, nothing more.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import games.snapshot.parcel.SnapshotEntityCreator;

/**
 * Implements only Parcelable, unlike the Play Games class, which also implements Snapshot, so this
 * stub cannot be passed where a Snapshot is expected.
 */
public class SnapshotEntity implements Parcelable {
    public static final Parcelable.Creator<SnapshotEntity> CREATOR = new SnapshotEntityCreator();

    private final SnapshotMetadataEntity snapshotMetadataEntity;
    private final int versionCode;
    private final SnapshotContentsEntity snapshotContentsEntity;

    public SnapshotEntity(int versionCode, SnapshotMetadataEntity snapshotMetadataEntity,
            SnapshotContentsEntity snapshotContentsEntity) {
        this.snapshotMetadataEntity = snapshotMetadataEntity;
        this.versionCode = versionCode;
        this.snapshotContentsEntity = snapshotContentsEntity;
    }

    public SnapshotMetadataEntity Y() {
        return snapshotMetadataEntity;
    }

    public int a() {
        return versionCode;
    }

    public SnapshotContentsEntity g1() {
        return snapshotContentsEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SnapshotEntityCreator.writeSnapshotToParcel(this, out, flags);
    }
}
