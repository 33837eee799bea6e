/*
 * Writes a DataTypeResult as two nested parcelables at ids 1 and 3, plus the version code at id
 * 1000, and reads it back by dispatching on each header's id until the object's end. Id 1 is
 * decoded with Status.CREATOR and id 3 with DataType.CREATOR. The constructor takes them as
 * status, then data type.
 */
package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.android.gms.common.api.Status;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataTypeResult;

public class DataTypeResultCreator implements Parcelable.Creator<DataTypeResult> {
    public static void write(
        DataTypeResult dataTypeResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        // b() goes to id 1, which the reader treats as the Status, and a() to id 3, read as the
        // DataType. Swapping the ids here without changing createFromParcel would hand each
        // creator the wrong bytes.
        MapHelper.writeParcelable(parcel, 1, dataTypeResult.b(), flags, false);
        MapHelper.writeIntWithHeader(parcel, 1000, dataTypeResult.c());
        MapHelper.writeParcelable(parcel, 3, dataTypeResult.a(), flags, false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public DataTypeResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        DataType dataType = null;
        int versionCode = 0;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    status = ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                case 3: {
                    dataType = ParcelReader.readParcelable(parcel, header, DataType.CREATOR);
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
        // Either object stays null if its id was absent.
        return new DataTypeResult(versionCode, status, dataType);
    }

    @Override
    public DataTypeResult[] newArray(int size) {
        return new DataTypeResult[size];
    }
}
