// Stand-in for Play services' com.google.android.gms.drive.realtime.internal.event.ParcelableEvent
// (not served): the constructor, fields and getters that
// app.drive.event.parcel2.ParcelableEventCreator reads and writes, nothing more.
package com.google.android.gms.drive.realtime.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.event.parcel2.ParcelableEventCreator;

import java.util.ArrayList;

public class ParcelableEvent implements Parcelable {
    public static final Parcelable.Creator<ParcelableEvent> CREATOR = new ParcelableEventCreator();

    public final int b;
    public final String c_4;
    public final String d;
    public final ArrayList<String> e;
    public final boolean f;
    public final String g;
    public final String h;
    public final TextInsertedDetails i;
    public final TextDeletedDetails j;
    public final ValuesAddedDetails k;
    public final ValuesRemovedDetails l;
    public final ValuesSetDetails m;
    public final ValueChangedDetails n;
    public final ReferenceShiftedDetails o;
    public final ObjectChangedDetails p;

    public ParcelableEvent(int type, String userId, String sessionId, ArrayList<String> ids, boolean isLocal,
            String name, String key, TextInsertedDetails textInserted, TextDeletedDetails textDeleted,
            ValuesAddedDetails valuesAdded, ValuesRemovedDetails valuesRemoved, ValuesSetDetails valuesSet,
            ValueChangedDetails valueChanged, ReferenceShiftedDetails referenceShifted,
            ObjectChangedDetails objectChanged) {
        this.b = type;
        this.c_4 = userId;
        this.d = sessionId;
        this.e = ids;
        this.f = isLocal;
        this.g = name;
        this.h = key;
        this.i = textInserted;
        this.j = textDeleted;
        this.k = valuesAdded;
        this.l = valuesRemoved;
        this.m = valuesSet;
        this.n = valueChanged;
        this.o = referenceShifted;
        this.p = objectChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelableEventCreator.writeParcelableEvent(this, out, flags);
    }
}
