/*
 * Converts a DataReadResult to and from a Parcel using numbered fields. Raw data sets and raw
 * buckets go as plain lists at ids 1 and 3, a Status at 2, an int at 5, data sources and data
 * types as typed lists at 6 and 7, and the version code at 1000. createFromParcel collects
 * whichever fields are present and hands them to the constructor in the order it takes them.
 */
package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.android.gms.common.api.Status;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;

public class DataReadResultCreator implements Parcelable.Creator<DataReadResult> {
    public static void write(
        DataReadResult dataReadResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        // Ids 1 and 3 use writeList, not writeParcelableList, so they are read back with readList
        // and a class loader instead of a CREATOR.
        MapHelper.writeList(parcel, 1, dataReadResult.f(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dataReadResult.b());
        MapHelper.writeParcelable(parcel, 2, dataReadResult.a(), flags, false);
        MapHelper.writeList(parcel, 3, dataReadResult.e(), false);
        MapHelper.writeIntWithHeader(parcel, 5, dataReadResult.d());
        MapHelper.writeParcelableList(parcel, 6, dataReadResult.c(), false);
        MapHelper.writeParcelableList(parcel, 7, dataReadResult.g(), false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public DataReadResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // These two lists start empty rather than null because readList fills the list it is
        // given. A parcel without id 1 or 3 yields an empty list, while the typed lists for ids 6
        // and 7 stay null when absent.
        ArrayList<RawDataSet> rawDataSets = new ArrayList<RawDataSet>();
        ArrayList<RawBucket> rawBuckets = new ArrayList<RawBucket>();
        int versionCode = 0;
        Status status = null;
        ArrayList dataSources = null;
        ArrayList dataTypes = null;
        int field5Value = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    // The creator's own class loader resolves the element classes stored in the
                    // list.
                    ParcelReader.readList(parcel, header, rawDataSets, DataReadResultCreator.class.getClassLoader());
                    continue;
                }
                case 2: {
                    status = ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                case 3: {
                    ParcelReader.readList(parcel, header, rawBuckets, DataReadResultCreator.class.getClassLoader());
                    continue;
                }
                case 5: {
                    // Id 5 is a bare int read with the same call as the version code; only the id
                    // decides which variable receives it.
                    field5Value = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 6: {
                    dataSources = ParcelReader.readTypedList(parcel, header, DataSource.CREATOR);
                    continue;
                }
                case 7: {
                    dataTypes = ParcelReader.readTypedList(parcel, header, DataType.CREATOR);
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
        return new DataReadResult(versionCode, rawDataSets, status, rawBuckets, field5Value, dataSources, dataTypes);
    }

    @Override
    public DataReadResult[] newArray(int size) {
        return new DataReadResult[size];
    }
}
