// Stand-in for Play services' com.google.android.gms.games.snapshot.SnapshotMetadataEntity (not
// served): the constructor, fields and getters that
// games.snapshot.parcel.SnapshotMetadataEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.snapshot;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import games.snapshot.parcel.SnapshotMetadataEntityCreator;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;

/**
 * Implements only Parcelable, while the Play Games class also implements the SnapshotMetadata
 * interface, so this stub cannot be passed where a SnapshotMetadata is expected.
 */
public class SnapshotMetadataEntity implements Parcelable {
    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR = new SnapshotMetadataEntityCreator();

    private final GameEntity gameEntity;
    private final int versionCode;
    private final PlayerEntity playerEntity;
    private final String string;
    private final Uri uri;
    private final String string2;
    private final String string3;
    private final String string4;
    private final long long9;
    private final long long10;
    private final float floatValue;
    private final String string5;
    private final boolean flag;

    public SnapshotMetadataEntity(int versionCode, GameEntity gameEntity, PlayerEntity playerEntity, String string,
            Uri uri, String string2, String string3, String string4, long long9, long long10, float floatValue,
            String string5, boolean flag) {
        this.gameEntity = gameEntity;
        this.versionCode = versionCode;
        this.playerEntity = playerEntity;
        this.string = string;
        this.uri = uri;
        this.string2 = string2;
        this.string3 = string3;
        this.string4 = string4;
        this.long9 = long9;
        this.long10 = long10;
        this.floatValue = floatValue;
        this.string5 = string5;
        this.flag = flag;
    }

    public GameEntity a() {
        return gameEntity;
    }

    public int b() {
        return versionCode;
    }

    public PlayerEntity getOwner() {
        return playerEntity;
    }

    public String m1() {
        return string;
    }

    public Uri k0() {
        return uri;
    }

    public String U0() {
        return string2;
    }

    public String getTitle() {
        return string3;
    }

    public String getDescription() {
        return string4;
    }

    public long Z0() {
        return long9;
    }

    public long D0() {
        return long10;
    }

    public float W0() {
        return floatValue;
    }

    public String f1() {
        return string5;
    }

    public boolean j1() {
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SnapshotMetadataEntityCreator.writeSnapshotMetadataToParcel(this, out, flags);
    }
}
