/*
 * Writes RawDataPoint values as a tagged Parcel body and decodes them. The body holds four longs,
 * two int indices, an array of Value entries and a version. The Value array is written with
 * writeParcelableArray and read with readTypedArray through Value.CREATOR, so it must hold Value
 * elements. Decoding dispatches on the low 16 bits of each header and throws if it stops beyond
 * the body's end.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.RawDataPoint;
import com.google.android.gms.fitness.data.Value;

public class RawDataPointCreator implements Parcelable.Creator {
    public static void writeToParcel(RawDataPoint rawDataPoint, Parcel parcel, int writeFlags) {
        int header = MapHelper.beginHeader(parcel);
        // On reading, id 1 goes to timestamp, id 2 to startTime, id 6 to rawTimestamp and id 7 to
        // insertionTime. Ids 4 and 5 carry the two int indices.
        MapHelper.writeLong(parcel, 1, rawDataPoint.c_4);
        MapHelper.writeIntWithHeader(parcel, 1000, rawDataPoint.b);
        MapHelper.writeLong(parcel, 2, rawDataPoint.d);
        // writeFlags is applied to the nested Value writes.
        MapHelper.writeParcelableArray(parcel, 3, rawDataPoint.e, writeFlags, false);
        MapHelper.writeIntWithHeader(parcel, 4, rawDataPoint.f);
        MapHelper.writeIntWithHeader(parcel, 5, rawDataPoint.g);
        MapHelper.writeLong(parcel, 6, rawDataPoint.h);
        MapHelper.writeLong(parcel, 7, rawDataPoint.i);
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // This remains null if id 3 is absent, which gives a point with no values array.
        Value[] values = null;
        long timestamp = 0;
        long startTime = 0;
        long rawTimestamp = 0;
        int dataTypeIndex = 0;
        long insertionTime = 0;
        int version = 0;
        int data_source_index = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    timestamp = ParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    startTime = ParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    values = ParcelReader.readTypedArray(parcel, header, Value.CREATOR);
                    break;
                case 4:
                    data_source_index = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    // Id 5 fills dataTypeIndex, and id 4 above fills data_source_index. Swapping
                    // these cases would exchange the two indices.
                    dataTypeIndex = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    rawTimestamp = ParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    insertionTime = ParcelReader.readLong(parcel, header);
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
        // data_source_index (id 4) comes before dataTypeIndex (id 5), matching the id order. Every
        // long defaults to 0 when its id is missing.
        return new RawDataPoint(version, timestamp, startTime, values, data_source_index, dataTypeIndex, rawTimestamp, insertionTime);
    }

    @Override
    public Object[] newArray(int i) {
        return new RawDataPoint[i];
    }
}
