// Stand-in for Play services' com.google.android.gms.fitness.service.FitnessSensorService (not
// served): a Service whose binder b_2 is the project's FitnessSensorServiceStub. The stub checks
// the caller with b_2.a() and hands each request to the service through the field a.
package com.google.android.gms.fitness.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import app.service.parcel.FitnessSensorServiceInterface;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public abstract class FitnessSensorService extends Service {

    private b_2 binder;

    // The data sources this service offers for the given data types
    public abstract List<DataSource> a(List<DataType> dataTypes);

    // Registers a sensor request; false when it is refused
    public abstract boolean a(FitnessSensorServiceRequest request);

    // Unregisters a data source; false when it was not registered
    public abstract boolean a(DataSource dataSource);

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new b_2(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class b_2 extends FitnessSensorServiceInterface.FitnessSensorServiceStub {
        public final FitnessSensorService a;

        public b_2(FitnessSensorService service) {
            this.a = service;
        }

        // Play services accepts calls from its own process only; here that process is the app's.
        public void a() {
            if (Binder.getCallingUid() != Process.myUid()) {
                throw new SecurityException("Caller is not the services process");
            }
        }
    }
}
