// Stand-in for Play services' com.google.android.gms.drive.DrivePreferences (not served). The
// project has no creator for it: the drive creators read it with CREATOR and nothing reads its
// contents, so it holds nothing and writes nothing.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivePreferences implements Parcelable {
    public static final Parcelable.Creator<DrivePreferences> CREATOR = new Parcelable.Creator<DrivePreferences>() {
        @Override
        public DrivePreferences createFromParcel(Parcel in) {
            return new DrivePreferences();
        }

        @Override
        public DrivePreferences[] newArray(int size) {
            return new DrivePreferences[size];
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
