// Stand-in for Play services' com.google.android.gms.internal.do_ (not served). The project has no
// creator for it: RequestCreator reads it with CREATOR and nothing reads its contents, so it holds
// nothing and writes nothing.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class do_ implements Parcelable {
    public static final Parcelable.Creator<do_> CREATOR = new Parcelable.Creator<do_>() {
        @Override
        public do_ createFromParcel(Parcel in) {
            return new do_();
        }

        @Override
        public do_[] newArray(int size) {
            return new do_[size];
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
