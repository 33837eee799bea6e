/*
 * Serialises a BleDevicesResult as a typed list of devices at id 1, a Status at id 2 and the
 * version code at id 1000, and rebuilds it by walking the numbered fields up to the object's end.
 * Unknown ids are skipped. Absent ones leave the list or status null and the version code 0.
 * Reading past the end aborts with ParcelOverreadException.
 */
package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.android.gms.common.api.Status;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.BleDevice;
import com.google.android.gms.fitness.result.BleDevicesResult;

import java.util.ArrayList;

public class BleDevicesResultCreator implements Parcelable.Creator<BleDevicesResult> {
    public static void write(
        BleDevicesResult bleDevicesResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        // Field 1 is written as a parcelable list and read back with readTypedList using
        // BleDevice.CREATOR, so both sides must keep the same element type.
        MapHelper.writeParcelableList(parcel, 1, bleDevicesResult.a(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, bleDevicesResult.c());
        MapHelper.writeParcelable(parcel, 2, bleDevicesResult.b(), flags, false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public BleDevicesResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList bleDevices = null;
        Status status = null;
        // The loop stops once dataPosition reaches end. Each branch's reader must advance the
        // position past its field, and skipUnknownField does this for ids not listed.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    bleDevices = ParcelReader.readTypedList(parcel, header, BleDevice.CREATOR);
                    continue;
                }
                case 2: {
                    status = ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = ParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        return new BleDevicesResult(versionCode, bleDevices, status);
    }

    @Override
    public BleDevicesResult[] newArray(int size) {
        return new BleDevicesResult[size];
    }
}
