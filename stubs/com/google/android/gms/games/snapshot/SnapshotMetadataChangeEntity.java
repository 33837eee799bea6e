// Stand-in for Play services' com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity
// (not served): the constructor, fields and getters that
// games.snapshot.parcel.SnapshotMetadataChangeEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.snapshot;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import games.snapshot.parcel.SnapshotMetadataChangeEntityCreator;

/**
 * Implements no SnapshotMetadataChange in this stub, so it has no getDescription() or
 * getPlayedTimeMillis(); the Play services class implements that interface.
 */
public class SnapshotMetadataChangeEntity implements Parcelable {
    public static final Parcelable.Creator<SnapshotMetadataChangeEntity> CREATOR =
            new SnapshotMetadataChangeEntityCreator();

    private final String string;
    private final int versionCode;
    private final Uri uri;
    private final com.google.android.gms.common.data.a_2 commonData;
    private final Long aLong;

    public SnapshotMetadataChangeEntity(int versionCode, String string, Long aLong,
            com.google.android.gms.common.data.a_2 commonData, Uri uri) {
        this.string = string;
        this.versionCode = versionCode;
        this.uri = uri;
        this.commonData = commonData;
        this.aLong = aLong;
    }

    public String b() {
        return string;
    }

    public int d() {
        return versionCode;
    }

    public Uri a() {
        return uri;
    }

    public com.google.android.gms.common.data.a_2 e() {
        return commonData;
    }

    public Long c() {
        return aLong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SnapshotMetadataChangeEntityCreator.writeSnapshotMetadataChangeToParcel(this, out, flags);
    }
}
