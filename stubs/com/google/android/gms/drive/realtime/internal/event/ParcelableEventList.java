// Stand-in for Play services'
// com.google.android.gms.drive.realtime.internal.event.ParcelableEventList (not served): the
// constructor, fields and getters that app.drive.event.parcel2.ParcelableEventListCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ParcelableEventListCreator;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public class ParcelableEventList implements Parcelable {
    public static final Parcelable.Creator<ParcelableEventList> CREATOR = new ParcelableEventListCreator();

    public final int b;
    public final ArrayList<ParcelableEvent> c_4;
    public final DataHolder d;
    public final boolean e;
    public final ArrayList<String> f;

    public ParcelableEventList(int version, ArrayList<ParcelableEvent> events, DataHolder holder, boolean flag,
            ArrayList<String> ids) {
        this.b = version;
        this.c_4 = events;
        this.d = holder;
        this.e = flag;
        this.f = ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableEventListCreator.writeParcelableEventList(this, out, flags);
    }
}
