/*
 * Turns a u into a Parcel and back using numbered fields. write opens an object header, writes
 * field 1 as a nested parcelable and field 1000 as an int, then closes the header.
 * createFromParcel walks the fields up to the recorded end, reading field 1 with
 * PendingIntent.CREATOR and field 1000 as the version code. Absent fields keep their defaults, 0
 * and null.
 */
package app.fitness.request.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.request.u;

public class PendingIntentRequestCreator2 implements Parcelable.Creator<u> {
    public static void write(
        u request,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, request.b(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, request.a());
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public u createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    pendingIntent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = ParcelReader.readInt(parcel, header);
        }
        // If a field reader moved past end, the fields did not fit the size the header gave.
        // Decoding then stops with an exception instead of returning a partly read u.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        return new u(versionCode, pendingIntent);
    }

    @Override
    public u[] newArray(int size) {
        return new u[size];
    }
}
