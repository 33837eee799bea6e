// Stand-in for Play services' com.google.android.gms.drive.UserMetadata (not served):
// UserMetadataField types its Bundle value with it; nothing reads its contents, so it holds nothing
// and writes nothing.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMetadata implements Parcelable {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new Parcelable.Creator<UserMetadata>() {
        @Override
        public UserMetadata createFromParcel(Parcel in) {
            return new UserMetadata();
        }

        @Override
        public UserMetadata[] newArray(int size) {
            return new UserMetadata[size];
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
