// Stand-in for Play services' com.google.android.gms.fitness.request.o (not served): the
// constructor, fields and getters that app.fitness.request.parcel.SensorRequestCreator reads and
// writes, nothing more.
package com.google.android.gms.fitness.request;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.request.parcel.SensorRequestCreator;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;

public class o implements Parcelable {
    public static final Parcelable.Creator<o> CREATOR = new SensorRequestCreator();

    private final DataSource dataSource;
    private final int version;
    private final DataType dataType;
    private final IBinder fitnessSensorService;
    public final int f;
    public final int g;
    private final long batchIntervalMicros;
    private final long batchDelayMicros;
    private final PendingIntent pendingIntent;
    private final long samplingRateMillis;
    private final int accuracyMode;
    private final ArrayList clients;
    private final long timeoutMicros;

    public o(int version, DataSource dataSource, DataType dataType, IBinder fitnessSensorService,
            int samplingRateMicros, int latencyMicros, long batchIntervalMicros, long batchDelayMicros,
            PendingIntent pendingIntent, long samplingRateMillis, int accuracyMode, ArrayList clients,
            long timeoutMicros) {
        this.dataSource = dataSource;
        this.version = version;
        this.dataType = dataType;
        this.fitnessSensorService = fitnessSensorService;
        this.f = samplingRateMicros;
        this.g = latencyMicros;
        this.batchIntervalMicros = batchIntervalMicros;
        this.batchDelayMicros = batchDelayMicros;
        this.pendingIntent = pendingIntent;
        this.samplingRateMillis = samplingRateMillis;
        this.accuracyMode = accuracyMode;
        this.clients = clients;
        this.timeoutMicros = timeoutMicros;
    }

    public DataSource b() {
        return dataSource;
    }

    public int d() {
        return version;
    }

    public DataType c() {
        return dataType;
    }

    public IBinder k() {
        return fitnessSensorService;
    }

    public long e() {
        return batchIntervalMicros;
    }

    public long h() {
        return batchDelayMicros;
    }

    public PendingIntent f() {
        return pendingIntent;
    }

    public long g() {
        return samplingRateMillis;
    }

    public int a() {
        return accuracyMode;
    }

    public ArrayList i() {
        return clients;
    }

    public long j() {
        return timeoutMicros;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SensorRequestCreator.write(this, out, flags);
    }
}
