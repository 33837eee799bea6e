// Stand-in for Play services' com.google.android.gms.games.internal.game.GameBadgeEntity (not
// served): the constructor, fields and getters that game.parcel.GameBadgeEntityCreator reads and
// writes, nothing more.
package com.google.android.gms.games.internal.game;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import game.parcel.GameBadgeEntityCreator;

public class GameBadgeEntity implements Parcelable {
    public static final Parcelable.Creator<GameBadgeEntity> CREATOR = new GameBadgeEntityCreator();

    private final int i2;
    private final int i;
    private final String str;
    private final String str2;
    private final Uri uri;

    public GameBadgeEntity(int i, int i2, String str, String str2, Uri uri) {
        this.i2 = i2;
        this.i = i;
        this.str = str;
        this.str2 = str2;
        this.uri = uri;
    }

    public int getType() {
        return i2;
    }

    public int n() {
        return i;
    }

    public String getTitle() {
        return str;
    }

    public String getDescription() {
        return str2;
    }

    public Uri b() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        GameBadgeEntityCreator.writeGameBadge(this, out, flags);
    }
}
