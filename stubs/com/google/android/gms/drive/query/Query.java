// Stand-in for Play services' com.google.android.gms.drive.query.Query (not served). The project
// has no creator for it: QueryRequestCreator reads it with CREATOR and nothing reads its contents,
// so it holds nothing and writes nothing.
package com.google.android.gms.drive.query;

import android.os.Parcel;
import android.os.Parcelable;

public class Query implements Parcelable {
    public static final Parcelable.Creator<Query> CREATOR = new Parcelable.Creator<Query>() {
        @Override
        public Query createFromParcel(Parcel in) {
            return new Query();
        }

        @Override
        public Query[] newArray(int size) {
            return new Query[size];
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
