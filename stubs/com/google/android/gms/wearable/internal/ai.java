// Stand-in for Play services' com.google.android.gms.wearable.internal.ai (not served): the
// constructor, fields and getters that wearable.ipc.MessageCreator reads and writes, nothing more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.MessageCreator;

public class ai implements Parcelable {
    public static final Parcelable.Creator<ai> CREATOR = new MessageCreator();

    public final int b;
    private final int value;
    private final String text;
    private final byte[] data;
    private final String otherText;

    public ai(int version, int value, String text, byte[] data, String otherText) {
        this.b = version;
        this.value = value;
        this.text = text;
        this.data = data;
        this.otherText = otherText;
    }

    public int c() {
        return value;
    }

    public String b() {
        return text;
    }

    public byte[] a() {
        return data;
    }

    public String d() {
        return otherText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        MessageCreator.writeToParcel(this, out);
    }
}
