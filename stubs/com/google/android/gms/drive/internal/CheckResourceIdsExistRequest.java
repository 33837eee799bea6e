// Stand-in for Play services' com.google.android.gms.drive.internal.CheckResourceIdsExistRequest
// (not served): the constructor, fields and getters that
// app.drive.internal.CheckResourceIdsExistRequestCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.CheckResourceIdsExistRequestCreator;

import java.util.ArrayList;

public class CheckResourceIdsExistRequest implements Parcelable {
    public static final Parcelable.Creator<CheckResourceIdsExistRequest> CREATOR =
            new CheckResourceIdsExistRequestCreator();

    private final int versionCode;
    private final ArrayList<String> list;

    public CheckResourceIdsExistRequest(int versionCode, ArrayList<String> list) {
        this.versionCode = versionCode;
        this.list = list;
    }

    public int a() {
        return versionCode;
    }

    public ArrayList<String> b() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CheckResourceIdsExistRequestCreator.writeToParcel(this, out);
    }
}
