// Stand-in for Play services' com.google.android.gms.wearable.internal.al (not served): the
// constructor, fields and getters that wearable.ipc.CapabilityInfoCreator reads and writes, nothing
// more.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.CapabilityInfoCreator;

public class al implements Parcelable {
    public static final Parcelable.Creator<al> CREATOR = new CapabilityInfoCreator();

    public final int b;
    private final String text;
    private final String otherText;

    public al(int version, String text, String otherText) {
        this.b = version;
        this.text = text;
        this.otherText = otherText;
    }

    public String b() {
        return text;
    }

    public String a() {
        return otherText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CapabilityInfoCreator.writeToParcel(this, out);
    }
}
