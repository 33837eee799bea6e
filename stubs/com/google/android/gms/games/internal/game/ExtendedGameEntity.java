// Stand-in for Play services' com.google.android.gms.games.internal.game.ExtendedGameEntity (not
// served): the constructor and getters that game.parcel.ExtendedGameEntityCreator reads and writes,
// nothing more.
package com.google.android.gms.games.internal.game;

import android.os.Parcel;
import android.os.Parcelable;

import game.parcel.ExtendedGameEntityCreator;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

import java.util.ArrayList;

public class ExtendedGameEntity implements Parcelable {
    public static final Parcelable.Creator<ExtendedGameEntity> CREATOR = new ExtendedGameEntityCreator();

    private final int versionCode;
    private final GameEntity game;
    private final int availability;
    private final boolean owned;
    private final int achievementUnlockedCount;
    private final boolean flag5;
    private final boolean flag6;
    private final String text7;
    private final long value8;
    private final String text9;
    private final ArrayList<GameBadgeEntity> badges;
    private final SnapshotMetadataEntity snapshot;

    public ExtendedGameEntity(int versionCode, GameEntity game, int availability, boolean owned, int achievementUnlockedCount,
            boolean flag5, boolean flag6, String text7, long value8, String text9, ArrayList<GameBadgeEntity> badges,
            SnapshotMetadataEntity snapshot) {
        this.versionCode = versionCode;
        this.game = game;
        this.availability = availability;
        this.owned = owned;
        this.achievementUnlockedCount = achievementUnlockedCount;
        this.flag5 = flag5;
        this.flag6 = flag6;
        this.text7 = text7;
        this.value8 = value8;
        this.text9 = text9;
        this.badges = badges;
        this.snapshot = snapshot;
    }

    public GameEntity o() {
        return game;
    }

    public int n() {
        return versionCode;
    }

    public int q0() {
        return availability;
    }

    public boolean a0() {
        return owned;
    }

    public int T0() {
        return achievementUnlockedCount;
    }

    public boolean U() {
        return flag5;
    }

    public boolean M0() {
        return flag6;
    }

    public String Q() {
        return text7;
    }

    public long G0() {
        return value8;
    }

    public String K() {
        return text9;
    }

    public ArrayList<GameBadgeEntity> i1() {
        return badges;
    }

    public SnapshotMetadataEntity B0() {
        return snapshot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ExtendedGameEntityCreator.writeExtendedGame(this, out, flags);
    }
}
