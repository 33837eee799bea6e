/*
 * Round-trips a w through a Parcel. write wraps field 1, a nested parcelable written with the
 * caller's flags, and field 1000, the version code, in one object header. createFromParcel scans
 * fields until the header's end, decodes field 1 with Session.CREATOR and skips ids it does not
 * know.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.w;

public class SessionRequestCreator implements Parcelable.Creator<w> {
    public static void write(
        w request,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, request.a(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, request.b());
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public w createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        Session session = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    session = ParcelReader.readParcelable(parcel, header, Session.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = ParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            // An overread means a field's reader consumed bytes beyond the object's declared size,
            // so the parcel does not match this layout and no w is built.
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        return new w(versionCode, session);
    }

    @Override
    public w[] newArray(int size) {
        return new w[size];
    }
}
