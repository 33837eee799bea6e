// Stand-in for Play services' com.google.android.gms.drive.internal.OnDownloadProgressResponse (not
// served): the constructor, fields and getters that
// app.drive.internal.OnDownloadProgressResponseCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnDownloadProgressResponseCreator;

public class OnDownloadProgressResponse implements Parcelable {
    public static final Parcelable.Creator<OnDownloadProgressResponse> CREATOR =
            new OnDownloadProgressResponseCreator();

    public final int b;
    public final long c_4;
    public final long d;

    public OnDownloadProgressResponse(int versionCode, long current, long total) {
        this.b = versionCode;
        this.c_4 = current;
        this.d = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnDownloadProgressResponseCreator.writeToParcel(this, out);
    }
}
