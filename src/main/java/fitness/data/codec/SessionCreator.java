/*
 * Encodes Session into a tagged Parcel body and decodes it back. The body holds two longs, three
 * strings, an int, an optional a_2 object, and a version under id 1000. No id 6 is written and the
 * reader has no case for it, so an id 6 from another writer would be skipped. Decoding stops at
 * the end from validateObjectHeader and throws if it passes that end.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.Session;

public class SessionCreator implements Parcelable.Creator {
    public static void writeToParcel(Session session, Parcel parcel, int writeFlags) {
        int header = MapHelper.beginHeader(parcel);
        // The write order is 1, 1000, 2 and onward. Because the reader switches on ids, the
        // placement of 1000 has no effect on it.
        MapHelper.writeLong(parcel, 1, session.f());
        MapHelper.writeIntWithHeader(parcel, 1000, session.d());
        MapHelper.writeLong(parcel, 2, session.g());
        MapHelper.writeString(parcel, 3, session.c(), false);
        MapHelper.writeString(parcel, 4, session.b(), false);
        // Ids 3, 4 and 5 are read back as name, uid and desc, in that order.
        MapHelper.writeString(parcel, 5, session.a(), false);
        MapHelper.writeIntWithHeader(parcel, 7, session.e());
        // writeFlags reaches only this nested write, and the a_2 value is read back through its
        // own CREATOR.
        MapHelper.writeParcelable(parcel, 8, session.h(), writeFlags, false);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        long startTime = 0;
        long endTime = 0;
        int activity = 0;
        int version = 0;
        String desc = null;
        com.google.android.gms.fitness.data.a_2 appInfo = null;
        String uid = null;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    startTime = ParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    endTime = ParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    uid = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    desc = ParcelReader.readString(parcel, header);
                    break;
                // Id 7 follows id 5 directly, since the layout has no id 6.
                case 7:
                    activity = ParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    appInfo = ParcelReader.readParcelable(parcel, header,
                            com.google.android.gms.fitness.data.a_2.CREATOR);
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
        // The constructor takes name, uid and desc in id order 3, 4, 5. Absent strings stay null
        // and absent numbers stay 0.
        return new Session(version, startTime, endTime, name, uid, desc, activity, appInfo);
    }

    @Override
    public Object[] newArray(int i) {
        return new Session[i];
    }
}
