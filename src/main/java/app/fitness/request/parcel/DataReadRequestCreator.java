/*
 * Converts DataReadRequest to and from a tagged-field parcel layout. write emits each value under
 * a numeric field id between beginHeader and finishHeader. createFromParcel reads field headers
 * until the recorded end and dispatches on each id into locals that start at zero, false or null.
 * Fields absent from the parcel keep those defaults, and ids the reader does not know are skipped.
 * The collected values then go to the DataReadRequest constructor in its own argument order.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;

import java.util.ArrayList;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class DataReadRequestCreator implements Parcelable.Creator<DataReadRequest>
{
    /**
     * The id each getter is written under must match the case that reads it back in
     * createFromParcel; for example dst.l() goes out under id 3 and comes back as startTimeMillis.
     * The flags value i is passed only to the single nested parcelable at id 9.
     */
    public static void write(DataReadRequest dst, Parcel parcel, int i) {
        // beginHeader returns a position that finishHeader needs at the end to fill in the
        // object's overall size, so every field write must happen between the two calls.
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelableList(parcel, 1, dst.f(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.h());
        MapHelper.writeParcelableList(parcel, 2, dst.e(), false);
        MapHelper.writeLong(parcel, 3, dst.l());
        MapHelper.writeLong(parcel, 4, dst.m());
        MapHelper.writeParcelableList(parcel, 5, dst.c(), false);
        MapHelper.writeParcelableList(parcel, 6, dst.b(), false);
        MapHelper.writeIntWithHeader(parcel, 7, dst.d());
        MapHelper.writeLong(parcel, 8, dst.k());
        MapHelper.writeParcelable(parcel, 9, dst.a(), i, false);
        MapHelper.writeIntWithHeader(parcel, 10, dst.g());
        MapHelper.writeBoolean(parcel, 12, dst.j());
        MapHelper.writeBoolean(parcel, 13, dst.i());
        MapHelper.finishHeader(parcel, head);
    }

    @Override public DataReadRequest createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        int version = 0;
        ArrayList dataTypes = null;
        ArrayList dataSources = null;
        long startTimeMillis = 0;
        long endTimeMillis = 0;
        ArrayList aggregateDataTypes = null;
        ArrayList aggregateSources = null;
        int bucketType = 0;
        long bucketDuration = 0;
        DataSource activityDataSource = null;
        int serverFlushIntervalSeconds = 0;
        boolean enableServerQueries = false;
        boolean enableDeviceQueries = false;

        // Each pass consumes one header int plus that field's payload, so the loop stops once the
        // position reaches end.
        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    dataTypes = ParcelReader.readParcelableList(src, header, DataType.CREATOR);
                    break;
                case 2:
                    dataSources = ParcelReader.readParcelableList(src, header, DataSource.CREATOR);
                    break;
                case 3:
                    startTimeMillis = ParcelReader.readLong(src, header);
                    break;
                case 4:
                    endTimeMillis = ParcelReader.readLong(src, header);
                    break;
                case 5:
                    aggregateDataTypes = ParcelReader.readParcelableList(src, header, DataType.CREATOR);
                    break;
                case 6:
                    aggregateSources = ParcelReader.readParcelableList(src, header, DataSource.CREATOR);
                    break;
                case 7:
                    bucketType = ParcelReader.readInt(src, header);
                    break;
                case 8:
                    bucketDuration = ParcelReader.readLong(src, header);
                    break;
                case 9:
                    activityDataSource = ParcelReader.readParcelable(src, header, DataSource.CREATOR);
                    break;
                case 10:
                    serverFlushIntervalSeconds = ParcelReader.readInt(src, header);
                    break;
                case 12:
                    enableServerQueries = ParcelReader.readBoolean(src, header);
                    break;
                case 13:
                    enableDeviceQueries = ParcelReader.readBoolean(src, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(src, header);
                    break;
                // Id 11 and any other unlisted id land here and are stepped over, so the parcel
                // may carry fields this reader does not use.
                default:
                    ParcelReader.skipUnknownField(src, header);
            }
        }

        // A payload that ran past end leaves the position beyond it, so the read is rejected
        // rather than returning a request built from misaligned data.
        if (src.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), src);
        }

        return new DataReadRequest(version, dataTypes, dataSources,
                startTimeMillis, endTimeMillis, aggregateDataTypes, aggregateSources,
                bucketType, bucketDuration, activityDataSource, serverFlushIntervalSeconds,
                enableServerQueries, enableDeviceQueries);
    }

    @Override
    public DataReadRequest[] newArray(int i) {
        return new DataReadRequest[i];
    }
}
