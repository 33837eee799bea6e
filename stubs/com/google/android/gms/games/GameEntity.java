// Stand-in for Play services' com.google.android.gms.games.GameEntity (not served). The project has
// no creator for it: the games creators read it with CREATOR and nothing reads its contents, so it
// holds nothing and writes nothing.
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

public class GameEntity implements Parcelable {
    public static final Parcelable.Creator<GameEntity> CREATOR = new Parcelable.Creator<GameEntity>() {
        @Override
        public GameEntity createFromParcel(Parcel in) {
            return new GameEntity();
        }

        @Override
        public GameEntity[] newArray(int size) {
            return new GameEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
