// Stand-in for Play services' com.google.android.gms.wearable.internal.m (not served). The project
// has no creator for it: ConnectedNodeCreator reads it with CREATOR and nothing reads its contents,
// so it holds nothing and writes nothing.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class m implements Parcelable {
    public static final Parcelable.Creator<m> CREATOR = new Parcelable.Creator<m>() {
        @Override
        public m createFromParcel(Parcel in) {
            return new m();
        }

        @Override
        public m[] newArray(int size) {
            return new m[size];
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
