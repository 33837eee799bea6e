package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fitness.data.BleDevice;
import com.google.android.gms.fitness.result.BleDevicesResult;

import java.util.ArrayList;

/**
 * Creator for BleDevicesResult: a BleDevice list at id 1, a Status at id 2 and the version code at
 * id 1000.
 */
public class BleDevicesResultCreator implements Parcelable.Creator<BleDevicesResult> {
    public static void write(
        BleDevicesResult bleDevicesResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // A null list writes nothing, so the reader returns null for it, not an empty list.
        SafeParcelWriter.writeTypedList(parcel, 1, bleDevicesResult.a(), false);
        SafeParcelWriter.writeInt(parcel, 1000, bleDevicesResult.c());
        // flags reach only the Status, because writeTypedList takes none.
        SafeParcelWriter.writeParcelable(parcel, 2, bleDevicesResult.b(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public BleDevicesResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList bleDevices = null;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    // Skipping by the size in the header keeps the following fields aligned when
                    // an unknown id appears.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    bleDevices = SafeParcelReader.createTypedList(parcel, header, BleDevice.CREATOR);
                    continue;
                }
                case 2: {
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = SafeParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // Fields may arrive in any order; only their ids decide where each value lands.
        return new BleDevicesResult(versionCode, bleDevices, status);
    }

    @Override
    public BleDevicesResult[] newArray(int size) {
        return new BleDevicesResult[size];
    }
}
