/*
 * Parcels SetDrivePreferencesRequest as an int version under id 1 and a nested DrivePreferences
 * under id 2, both inside one object header, and reads it back. The reader hands the nested object
 * to DrivePreferences.CREATOR. It ignores ids other than 1 and 2, so extra fields from a writer
 * with more ids are skipped.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DrivePreferences;
import com.google.android.gms.drive.internal.SetDrivePreferencesRequest;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class SetDrivePreferencesRequestCreator implements Parcelable.Creator<SetDrivePreferencesRequest> {

    public static void writeSetDrivePreferencesRequest(SetDrivePreferencesRequest object, Parcel dest, int flags) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // The nested preferences write receives the caller's flags.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public SetDrivePreferencesRequest createFromParcel(Parcel parcel) {
        int version = 0;
        // Defaults when a field is absent: version 0, preferences null.
        DrivePreferences preferences = null;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // DrivePreferences.CREATOR builds the nested object, so its inner fields are
                    // decoded there, not in this loop.
                    preferences = ParcelReader.readParcelable(parcel, header, DrivePreferences.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != finish) {
            // Stopping past finish rather than exactly on it throws, so no request is returned
            // from a misread parcel.
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        return new SetDrivePreferencesRequest(version, preferences);
    }

    @Override
    public SetDrivePreferencesRequest[] newArray(int size) {
        return new SetDrivePreferencesRequest[size];
    }

}
