package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataTypeResult;

/**
 * Creator for DataTypeResult: a Status at id 1, a DataType at id 3 and the version code at id
 * 1000.
 */
public class DataTypeResultCreator implements Parcelable.Creator<DataTypeResult> {
    public static void write(
        DataTypeResult dataTypeResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // The reader parses id 1 as a Status and id 3 as a DataType, so b() must return the Status
        // and a() the DataType.
        SafeParcelWriter.writeParcelable(parcel, 1, dataTypeResult.b(), flags, false);
        SafeParcelWriter.writeInt(parcel, 1000, dataTypeResult.c());
        SafeParcelWriter.writeParcelable(parcel, 3, dataTypeResult.a(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public DataTypeResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        DataType dataType = null;
        int versionCode = 0;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                case 3: {
                    dataType = SafeParcelReader.createParcelable(parcel, header, DataType.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            // Only case 1000 reaches this line, since every other case ends in continue.
            versionCode = SafeParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // Either object is null if its field was absent from the parcel.
        return new DataTypeResult(versionCode, status, dataType);
    }

    @Override
    public DataTypeResult[] newArray(int size) {
        return new DataTypeResult[size];
    }
}
