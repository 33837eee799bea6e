// Stand-in for Play services' com.google.android.gms.fitness.request.j (not served): the
// constructor, fields and getters that app.fitness.request.parcel.NamedRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.fitness.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.NamedRequestCreator;

public class j implements Parcelable {
    public static final Parcelable.Creator<j> CREATOR = new NamedRequestCreator();

    private final String name;
    private final int version;

    public j(int version, String name) {
        this.name = name;
        this.version = version;
    }

    public String a() {
        return name;
    }

    public int b() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        NamedRequestCreator.write(this, out);
    }
}
