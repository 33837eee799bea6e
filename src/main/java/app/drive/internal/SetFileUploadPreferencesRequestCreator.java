/*
 * Parcels SetFileUploadPreferencesRequest as an int at id 1 and a nested FileUploadPreferencesImpl
 * at id 2 inside one object header, and rebuilds it. The nested value is read through
 * FileUploadPreferencesImpl.CREATOR. The reader ignores other ids and throws if parsing overshoots
 * the header's end.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.internal.FileUploadPreferencesImpl;
import com.google.android.gms.drive.internal.SetFileUploadPreferencesRequest;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class SetFileUploadPreferencesRequestCreator
        implements Parcelable.Creator<SetFileUploadPreferencesRequest> {

    public static void writeSetFileUploadPreferencesRequest(
            SetFileUploadPreferencesRequest object, Parcel dest, int flags
    ) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // Flags are forwarded to the nested preferences write.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public SetFileUploadPreferencesRequest createFromParcel(Parcel parcel) {
        int version = 0;
        // Stays null when id 2 is absent, and the request is then built with null preferences.
        FileUploadPreferencesImpl preferencesImpl = null;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The loop relies on each read, including this nested one, moving dataPosition
                    // forward past the field before finish is checked again.
                    preferencesImpl = ParcelReader.readParcelable(parcel, header,
                            FileUploadPreferencesImpl.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        // The constructor takes version then preferences, matching ids 1 and 2.
        return new SetFileUploadPreferencesRequest(version, preferencesImpl);
    }

    @Override
    public SetFileUploadPreferencesRequest[] newArray(int size) {
        return new SetFileUploadPreferencesRequest[size];
    }

}
