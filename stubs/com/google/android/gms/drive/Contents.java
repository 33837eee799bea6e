// Stand-in for Play services' com.google.android.gms.drive.Contents (not served). The project has
// no creator for it: the drive creators read it with CREATOR and nothing reads its contents, so it
// holds nothing and writes nothing.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class Contents implements Parcelable {
    public static final Parcelable.Creator<Contents> CREATOR = new Parcelable.Creator<Contents>() {
        @Override
        public Contents createFromParcel(Parcel in) {
            return new Contents();
        }

        @Override
        public Contents[] newArray(int size) {
            return new Contents[size];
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
