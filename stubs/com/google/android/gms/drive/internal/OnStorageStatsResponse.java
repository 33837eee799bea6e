// Stand-in for Play services' com.google.android.gms.drive.internal.OnStorageStatsResponse (not
// served): the constructor, fields and getters that
// app.drive.internal.OnStorageStatsResponseCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnStorageStatsResponseCreator;

import com.google.android.gms.drive.StorageStats;

public class OnStorageStatsResponse implements Parcelable {
    public static final Parcelable.Creator<OnStorageStatsResponse> CREATOR = new OnStorageStatsResponseCreator();

    public final int b;
    public final StorageStats c_4;

    public OnStorageStatsResponse(int i, StorageStats localStorageStats) {
        this.b = i;
        this.c_4 = localStorageStats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnStorageStatsResponseCreator.writeToParcel(this, out, flags);
    }
}
