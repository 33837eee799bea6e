// Stand-in for Play services' com.google.android.gms.games.request.GameRequestEntity (not served):
// the constructor, fields and getters that games.request.parcel.GameRequestEntityCreator reads and
// writes, nothing more.
package com.google.android.gms.games.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import games.request.parcel.GameRequestEntityCreator;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;

/**
 * Implements only Parcelable, while the Play Games class also implements the GameRequest
 * interface, so this stub cannot be passed where a GameRequest is expected.
 */
public class GameRequestEntity implements Parcelable {
    public static final Parcelable.Creator<GameRequestEntity> CREATOR = new GameRequestEntityCreator();

    private final GameEntity gameEntity;
    private final int versionCode;
    private final PlayerEntity playerEntity;
    private final byte[] bytes;
    private final String string;
    private final ArrayList arrayList;
    private final int type;
    private final long long9;
    private final long longField10;
    private final Bundle bundle;
    private final int status;

    public GameRequestEntity(int versionCode, GameEntity gameEntity, PlayerEntity playerEntity, byte[] bytes,
            String string, ArrayList arrayList, int type, long long9, long longField10, Bundle bundle, int status) {
        this.gameEntity = gameEntity;
        this.versionCode = versionCode;
        this.playerEntity = playerEntity;
        this.bytes = bytes;
        this.string = string;
        this.arrayList = arrayList;
        this.type = type;
        this.long9 = long9;
        this.longField10 = longField10;
        this.bundle = bundle;
        this.status = status;
    }

    public GameEntity a() {
        return gameEntity;
    }

    public int b() {
        return versionCode;
    }

    public PlayerEntity I() {
        return playerEntity;
    }

    public byte[] getData() {
        return bytes;
    }

    public String getRequestId() {
        return string;
    }

    public ArrayList C() {
        return arrayList;
    }

    public int getType() {
        return type;
    }

    public long c() {
        return long9;
    }

    public long v() {
        return longField10;
    }

    public Bundle d() {
        return bundle;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        GameRequestEntityCreator.writeGameRequestToParcel(this, out, flags);
    }
}
