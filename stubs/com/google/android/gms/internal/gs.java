// Stand-in for Play services' com.google.android.gms.internal.gs (not served). The project has no
// creator for it: RequestCreator reads it with CREATOR and nothing reads its contents, so it holds
// nothing and writes nothing.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class gs implements Parcelable {
    public static final Parcelable.Creator<gs> CREATOR = new Parcelable.Creator<gs>() {
        @Override
        public gs createFromParcel(Parcel in) {
            return new gs();
        }

        @Override
        public gs[] newArray(int size) {
            return new gs[size];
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
