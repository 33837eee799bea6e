/*
 * Writes and reads request type o, which uses ids 1 through 12 plus id 1000. write sends
 * parcelables, a binder, ints, longs and a list; two of the ints come straight from the members f
 * and g rather than from getters. createFromParcel decodes each id into a typed local and passes
 * all thirteen values to the o constructor. Fields absent from the parcel fall back to 0 or null,
 * and ids outside the handled set are skipped.
 */
package app.fitness.request.parcel;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class SensorRequestCreator implements Parcelable.Creator<com.google.android.gms.fitness.request.o>
{
    /**
     * The same flags value i goes to all three nested parcelable writes (ids 1, 2 and 8); the
     * binder at id 3 and the list at id 11 are written without it.
     */
    public static void write(com.google.android.gms.fitness.request.o dst, Parcel parcel, int i) {
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, dst.b(), i, false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.d());
        MapHelper.writeParcelable(parcel, 2, dst.c(), i, false);
        MapHelper.writeBinder(parcel, 3, dst.k(), false);
        // Ids 4 and 5 are read back as ints, so these values must stay int-valued. The similarly
        // named calls dst.f() and dst.g() below are distinct members, written under ids 8 and 9.
        MapHelper.writeIntWithHeader(parcel, 4, dst.f);
        MapHelper.writeIntWithHeader(parcel, 5, dst.g);
        MapHelper.writeLong(parcel, 6, dst.e());
        MapHelper.writeLong(parcel, 7, dst.h());
        MapHelper.writeParcelable(parcel, 8, dst.f(), i, false);
        MapHelper.writeLong(parcel, 9, dst.g());
        MapHelper.writeIntWithHeader(parcel, 10, dst.a());
        MapHelper.writeParcelableList(parcel, 11, dst.i(), false);
        MapHelper.writeLong(parcel, 12, dst.j());
        MapHelper.finishHeader(parcel, head);
    }

    @Override public com.google.android.gms.fitness.request.o createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        int version = 0;
        DataSource dataSource = null;
        DataType dataType = null;
        IBinder fitnessSensorService = null;
        int samplingRateMicros = 0;
        int latencyMicros = 0;
        long batchIntervalMicros = 0;
        long batchDelayMicros = 0;
        PendingIntent pendingIntent = null;
        long samplingRateMillis = 0;
        int accuracyMode = 0;
        ArrayList clients = null;
        long timeoutMicros = 0;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    dataSource = ParcelReader.readParcelable(src, header, DataSource.CREATOR);
                    break;
                case 2:
                    dataType = ParcelReader.readParcelable(src, header, DataType.CREATOR);
                    break;
                case 3:
                    fitnessSensorService = ParcelReader.readBinder(src, header);
                    break;
                case 4:
                    samplingRateMicros = ParcelReader.readInt(src, header);
                    break;
                case 5:
                    latencyMicros = ParcelReader.readInt(src, header);
                    break;
                case 6:
                    batchIntervalMicros = ParcelReader.readLong(src, header);
                    break;
                case 7:
                    batchDelayMicros = ParcelReader.readLong(src, header);
                    break;
                case 8:
                    pendingIntent = ParcelReader.readParcelable(src, header, PendingIntent.CREATOR);
                    break;
                case 9:
                    samplingRateMillis = ParcelReader.readLong(src, header);
                    break;
                case 10:
                    accuracyMode = ParcelReader.readInt(src, header);
                    break;
                case 11:
                    // Id 11 is decoded with the LocationRequest creator, so each element written
                    // into that list has to be a LocationRequest parcel.
                    clients = ParcelReader.readParcelableList(src, header, LocationRequest.CREATOR);
                    break;
                case 12:
                    timeoutMicros = ParcelReader.readLong(src, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(src, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(src, header);
            }
        }

        if (src.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), src);
        }

        // Argument order follows the o constructor, not the field ids; for example version comes
        // first here even though write emits it second.
        return new com.google.android.gms.fitness.request.o(version, dataSource, dataType, fitnessSensorService,
                samplingRateMicros, latencyMicros, batchIntervalMicros, batchDelayMicros,
                pendingIntent, samplingRateMillis, accuracyMode, clients, timeoutMicros);
    }

    @Override
    public com.google.android.gms.fitness.request.o[] newArray(int i) {
        return new com.google.android.gms.fitness.request.o[i];
    }
}
