// Stand-in for Play services' com.google.android.gms.fitness.result.BleDevicesResult (not served):
// the constructor, fields and getters that app.fitness.result.parcel.BleDevicesResultCreator reads
// and writes, nothing more.
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.result.parcel.BleDevicesResultCreator;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * Only Parcelable in this stub, with no getStatus(); in Play services this class is a Result whose
 * status comes from getStatus().
 */
public class BleDevicesResult implements Parcelable {
    public static final Parcelable.Creator<BleDevicesResult> CREATOR = new BleDevicesResultCreator();

    private final ArrayList bleDevices;
    private final int versionCode;
    private final Status status;

    public BleDevicesResult(int versionCode, ArrayList bleDevices, Status status) {
        this.bleDevices = bleDevices;
        this.versionCode = versionCode;
        this.status = status;
    }

    public ArrayList a() {
        return bleDevices;
    }

    public int c() {
        return versionCode;
    }

    public Status b() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        BleDevicesResultCreator.write(this, out, flags);
    }
}
