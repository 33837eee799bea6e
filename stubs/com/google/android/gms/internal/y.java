// Stand-in for Play services' com.google.android.gms.internal.y (not served). The project has no
// creator for it: RequestCreator reads it with CREATOR and nothing reads its contents, so it holds
// nothing and writes nothing.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class y implements Parcelable {
    public static final Parcelable.Creator<y> CREATOR = new Parcelable.Creator<y>() {
        @Override
        public y createFromParcel(Parcel in) {
            return new y();
        }

        @Override
        public y[] newArray(int size) {
            return new y[size];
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
