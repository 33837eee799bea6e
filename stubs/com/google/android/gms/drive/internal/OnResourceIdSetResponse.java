// Stand-in for Play services' com.google.android.gms.drive.internal.OnResourceIdSetResponse (not
// served): the constructor, fields and getters that
// app.drive.internal.OnResourceIdSetResponseCreator reads and writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnResourceIdSetResponseCreator;

import java.util.ArrayList;

public class OnResourceIdSetResponse implements Parcelable {
    public static final Parcelable.Creator<OnResourceIdSetResponse> CREATOR = new OnResourceIdSetResponseCreator();

    private final int j;
    private final ArrayList<String> localArrayList;

    public OnResourceIdSetResponse(int j, ArrayList<String> localArrayList) {
        this.j = j;
        this.localArrayList = localArrayList;
    }

    public int a() {
        return j;
    }

    public ArrayList<String> b() {
        return localArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnResourceIdSetResponseCreator.writeToParcel(this, out);
    }
}
