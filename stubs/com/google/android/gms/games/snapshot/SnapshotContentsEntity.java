// Stand-in for Play services' com.google.android.gms.games.snapshot.SnapshotContentsEntity (not
// served): the constructor, fields and getters that
// games.snapshot.parcel.SnapshotContentsEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import games.snapshot.parcel.SnapshotContentsEntityCreator;

import com.google.android.gms.drive.Contents;

/**
 * Implements only Parcelable, unlike the Play Games class, which also implements SnapshotContents.
 */
public class SnapshotContentsEntity implements Parcelable {
    public static final Parcelable.Creator<SnapshotContentsEntity> CREATOR = new SnapshotContentsEntityCreator();

    private final Contents contents;
    private final int versionCode;

    public SnapshotContentsEntity(int versionCode, Contents contents) {
        this.contents = contents;
        this.versionCode = versionCode;
    }

    public Contents b() {
        return contents;
    }

    public int a() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SnapshotContentsEntityCreator.writeSnapshotContentsToParcel(this, out, flags);
    }
}
