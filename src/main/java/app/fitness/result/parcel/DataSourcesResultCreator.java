/*
 * Packs a DataSourcesResult into a Parcel as a typed list of DataSource at id 1, a Status at id 2
 * and the version code at id 1000, and unpacks it field by field until the object's end offset.
 * The writer and reader share only the id numbers and value kinds, so changing an id on one side
 * alone breaks decoding.
 */
package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.android.gms.common.api.Status;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.result.DataSourcesResult;

import java.util.ArrayList;

public class DataSourcesResultCreator implements Parcelable.Creator<DataSourcesResult> {
    public static void write(
        DataSourcesResult dataSourcesResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelableList(parcel, 1, dataSourcesResult.a(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dataSourcesResult.c());
        // The caller's flags are passed on only for the nested status; the list write takes none.
        MapHelper.writeParcelable(parcel, 2, dataSourcesResult.b(), flags, false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public DataSourcesResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList dataSources = null;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    dataSources = ParcelReader.readTypedList(parcel, header, DataSource.CREATOR);
                    continue;
                }
                case 2: {
                    status = ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            // A duplicate id simply overwrites the earlier value, here and in every case above.
            versionCode = ParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // With no fields present, the result is built from a version code of 0 and null for both
        // list and status.
        return new DataSourcesResult(versionCode, dataSources, status);
    }

    @Override
    public DataSourcesResult[] newArray(int size) {
        return new DataSourcesResult[size];
    }
}
