/*
 * Encodes RawBucket into a tagged Parcel body and rebuilds it. The body holds two longs, an
 * optional Session, several ints, a list of RawDataSet entries and a boolean. Nested Session and
 * RawDataSet values are decoded by their CREATOR objects, so those creators define their bytes.
 * The reader takes ids in any order, skips unknown ones, and throws if it ends past the body.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;

public class RawBucketCreator implements Parcelable.Creator {
    public static void writeToParcel(RawBucket rawBucket, Parcel parcel, int writeFlags) {
        int header = MapHelper.beginHeader(parcel);
        // Members c_4 and d are written under ids 1 and 2 as longs, and the reader loads them into
        // startTime and endTime.
        MapHelper.writeLong(parcel, 1, rawBucket.c_4);
        MapHelper.writeIntWithHeader(parcel, 1000, rawBucket.b);
        MapHelper.writeLong(parcel, 2, rawBucket.d);
        // writeFlags is passed on to this nested Session write only; the list write under id 5
        // takes no flags.
        MapHelper.writeParcelable(parcel, 3, rawBucket.e, writeFlags, false);
        MapHelper.writeIntWithHeader(parcel, 4, rawBucket.f);
        // The list is written with writeParcelableList and read with readTypedList, so each
        // element must be a RawDataSet that RawDataSet.CREATOR can parse.
        MapHelper.writeParcelableList(parcel, 5, rawBucket.g, false);
        MapHelper.writeIntWithHeader(parcel, 6, rawBucket.h);
        MapHelper.writeBoolean(parcel, 7, rawBucket.i);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        long startTime = 0;
        long endTime = 0;
        Session session = null;
        int activity = 0;
        ArrayList rawDataSets = null;
        int count = 0;
        // This is false if id 7 never appears, just as the numbers default to 0 and session and
        // rawDataSets to null.
        boolean session_aggregated = false;
        int version = 0;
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
                    session = ParcelReader.readParcelable(parcel, header, Session.CREATOR);
                    break;
                case 4:
                    activity = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    rawDataSets = ParcelReader.readTypedList(parcel, header, RawDataSet.CREATOR);
                    break;
                case 6:
                    count = ParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    session_aggregated = ParcelReader.readBoolean(parcel, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets a body with extra fields still reach the end check
                    // below.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // The arguments follow the constructor's order, not the ids: version first, then the
        // values from ids 1 to 7 in sequence.
        return new RawBucket(version, startTime, endTime, session, activity, rawDataSets, count, session_aggregated);
    }

    @Override
    public Object[] newArray(int i) {
        return new RawBucket[i];
    }
}
