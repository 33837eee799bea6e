// Stand-in for Play services' com.google.android.gms.drive.internal.OnListEntriesResponse (not
// served): the constructor, fields and getters that app.drive.internal.OnListEntriesResponseCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnListEntriesResponseCreator;

import com.google.android.gms.common.data.DataHolder;

public class OnListEntriesResponse implements Parcelable {
    public static final Parcelable.Creator<OnListEntriesResponse> CREATOR = new OnListEntriesResponseCreator();

    public final int c_4;
    public final DataHolder d;
    public final boolean e;

    public OnListEntriesResponse(int versionCode, DataHolder metadataBufferHolder, boolean moreResultsAvailable) {
        this.c_4 = versionCode;
        this.d = metadataBufferHolder;
        this.e = moreResultsAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnListEntriesResponseCreator.write(this, out, flags);
    }
}
