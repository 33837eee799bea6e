/*
 * Writes and reads a q value as a tagged Parcel body made of two nested objects, a Session under
 * id 1 and a DataSet under id 2, plus a version under id 1000. Both nested values are parsed by
 * their own CREATOR objects, so those creators fix their layouts. Unknown ids are skipped, and
 * reading past the end throws.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

public class SessionDataSetCreator implements Parcelable.Creator {
    public static void writeToParcel(com.google.android.gms.fitness.data.q sessionDataSet, Parcel parcel, int writeFlags) {
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, sessionDataSet.a(), writeFlags, false);
        // The version comes from the member b, while id 2 takes the method b(). These are separate
        // members of q.
        MapHelper.writeIntWithHeader(parcel, 1000, sessionDataSet.b);
        MapHelper.writeParcelable(parcel, 2, sessionDataSet.b(), writeFlags, false);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        Session session = null;
        int version = 0;
        DataSet dataSet = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    // Session.CREATOR parses this nested body, and session stays null if id 1 is
                    // absent.
                    session = ParcelReader.readParcelable(parcel, header, Session.CREATOR);
                    break;
                case 2:
                    // DataSet.CREATOR decodes this nested body, and dataSet stays null if id 2 is
                    // absent.
                    dataSet = ParcelReader.readParcelable(parcel, header, DataSet.CREATOR);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // The arguments are version, Session, DataSet, while ids 1 and 2 may arrive in either
        // order.
        return new com.google.android.gms.fitness.data.q(version, session, dataSet);
    }

    @Override
    public Object[] newArray(int i) {
        return new com.google.android.gms.fitness.data.q[i];
    }
}
