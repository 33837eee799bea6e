/*
 * Converts an OnDrivePreferencesResponse to and from a Parcel as an int field 1 and a nested
 * DrivePreferences at field 2. createFromParcel loops over headers up to the end position from
 * validateObjectHeader, and write emits the same two numbers between beginHeader and finishHeader.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.DrivePreferences;
import com.google.android.gms.drive.internal.OnDrivePreferencesResponse;

public class OnDrivePreferencesResponseCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new OnDrivePreferencesResponse[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The loop below reads until the position reaches dataSize.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        DrivePreferences preferences = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // The field number is the header's low 16 bits; for example, 0x00100002 masks to 2 and
            // is read as preferences.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    preferences = ParcelReader.readParcelable(parcel, header, DrivePreferences.CREATOR);
                    continue;
                }
                default: {
                    // Unmatched numbers are skipped so that extra fields do not break decoding.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // An overrun past dataSize throws instead of returning a partly read object.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // If field 2 never appears, preferences is null.
        return new OnDrivePreferencesResponse(versionCode, preferences);
    }

    public static void write(OnDrivePreferencesResponse onDrivePreferencesResp, Parcel parcel, int flags) {
        // pos marks the header opened here, and finishHeader closes it once field 2 is written.
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, onDrivePreferencesResp.b);
        MapHelper.writeParcelable(parcel, 2, onDrivePreferencesResp.c_4, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }
}
