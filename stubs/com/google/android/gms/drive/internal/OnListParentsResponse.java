// Stand-in for Play services' com.google.android.gms.drive.internal.OnListParentsResponse (not
// served): the constructor, fields and getters that app.drive.internal.OnListParentsResponseCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnListParentsResponseCreator;

import com.google.android.gms.common.data.DataHolder;

public class OnListParentsResponse implements Parcelable {
    public static final Parcelable.Creator<OnListParentsResponse> CREATOR = new OnListParentsResponseCreator();

    public final int c_4;
    public final DataHolder d;

    public OnListParentsResponse(int versionCode, DataHolder metadataBufferHolder) {
        this.c_4 = versionCode;
        this.d = metadataBufferHolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnListParentsResponseCreator.write(this, out, flags);
    }
}
