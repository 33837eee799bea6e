// Stand-in for Play services' com.google.android.gms.drive.StorageStats (not served). The project
// has no creator for it: OnStorageStatsResponseCreator reads it with CREATOR and nothing reads its
// contents, so it holds nothing and writes nothing.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageStats implements Parcelable {
    public static final Parcelable.Creator<StorageStats> CREATOR = new Parcelable.Creator<StorageStats>() {
        @Override
        public StorageStats createFromParcel(Parcel in) {
            return new StorageStats();
        }

        @Override
        public StorageStats[] newArray(int size) {
            return new StorageStats[size];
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
