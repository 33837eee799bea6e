// Stand-in for Play services' com.google.android.gms.drive.internal.OnContentsResponse (not
// served): the constructor, fields and getters that app.drive.internal.OnContentsResponseCreator
// reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnContentsResponseCreator;

import com.google.android.gms.drive.Contents;

public class OnContentsResponse implements Parcelable {
    public static final Parcelable.Creator<OnContentsResponse> CREATOR = new OnContentsResponseCreator();

    public final int b;
    public final Contents c_4;
    public final boolean d;

    public OnContentsResponse(int versionCode, Contents contents, boolean flag) {
        this.b = versionCode;
        this.c_4 = contents;
        this.d = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnContentsResponseCreator.writeToParcel(this, out, flags);
    }
}
