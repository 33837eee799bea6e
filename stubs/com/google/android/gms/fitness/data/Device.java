// Stand-in for Play services' com.google.android.gms.fitness.data.Device (not served): the
// constructor, fields and getters that fitness.data.codec.DeviceCreator reads and writes, nothing
// more.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import fitness.data.codec.DeviceCreator;

public class Device implements Parcelable {
    public static final Parcelable.Creator<Device> CREATOR = new DeviceCreator();

    private final String manuf;
    private final int version;
    private final String name;
    private final String uid;
    private final int type;
    private final int platformType;

    public Device(int version, String manuf, String name, String uid, int type, int platformType) {
        this.manuf = manuf;
        this.version = version;
        this.name = name;
        this.uid = uid;
        this.type = type;
        this.platformType = platformType;
    }

    public String a() {
        return manuf;
    }

    public int f() {
        return version;
    }

    public String b() {
        return name;
    }

    public String i() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int g() {
        return platformType;
    }

    // Id 3 is written from here, but the constructor that DeviceCreator calls carries no id 3 value.
    public String e() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        DeviceCreator.writeToParcel(this, out);
    }
}
