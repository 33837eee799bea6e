/*
 * Receives Binder calls for the interface descriptor and routes each of three transaction codes to
 * the object the stub is cast to. Every handled call enforces the descriptor, reads an optional
 * request (an int flag, 0 meaning null, then the request's CREATOR) and wraps a callback binder.
 * It then calls a() on the stub cast to FitnessSensorService.b_2 and hands the request to that
 * object's field a. The outcome goes back through the callback rather than the reply parcel.
 */
package app.service.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.google.android.gms.fitness.service.FitnessSensorService;
import com.google.android.gms.fitness.service.FitnessSensorServiceRequest;
import com.google.android.gms.internal.mq;
import com.google.android.gms.internal.ms;

import java.util.List;

public interface FitnessSensorServiceInterface extends IInterface {

    /**
     * Concrete subclasses must be FitnessSensorService.b_2, because every handled code casts this
     * to that type.
     */
    public static abstract class FitnessSensorServiceStub extends Binder implements FitnessSensorServiceInterface {
        public FitnessSensorServiceStub() {
            // Registering this object under the descriptor means a same-process
            // queryLocalInterface on this binder returns it directly.
            attachInterface(this, "com.google.android.gms.fitness.internal.service.IFitnessSensorService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case 1:
                    mq dataSourcesRequest;
                    data.enforceInterface("com.google.android.gms.fitness.internal.service.IFitnessSensorService");
                    // The writer sends 0 when it had no request; any other value means a marshaled
                    // mq follows.
                    if (data.readInt() == 0) {
                        dataSourcesRequest = null;
                    } else {
                        dataSourcesRequest = mq.CREATOR.createFromParcel(data);
                    }
                    DataSourcesCallback dataSourcesCallback = DataSourcesCallback.Stub.asInterface(data.readStrongBinder());
                    ((FitnessSensorService.b_2) this).a();
                    List<DataSource> dataSources = ((FitnessSensorService.b_2) this).a.a(dataSourcesRequest.a());
                    // Code 1 answers with the list returned by a.a and Status.f through the
                    // callback, which must be a DataSourcesCallback.Stub.Proxy for the following
                    // cast to succeed.
                    DataSourcesResult result = new DataSourcesResult(dataSources, Status.f);
                    ((DataSourcesCallback.Stub.Proxy) dataSourcesCallback).onResult(result);
                    return true;
                case 2:
                    FitnessSensorServiceRequest sensorRequest;
                    data.enforceInterface("com.google.android.gms.fitness.internal.service.IFitnessSensorService");
                    if (data.readInt() == 0) {
                        sensorRequest = null;
                    } else {
                        sensorRequest = FitnessSensorServiceRequest.CREATOR.createFromParcel(data);
                    }
                    StatusCallback sensorCallback = StatusCallback.Stub.asInterface(data.readStrongBinder());
                    ((FitnessSensorService.b_2) this).a();
                    Status sensorStatus;
                    // A true result maps to Status.f; false maps to a Status built with code 13.
                    if (((FitnessSensorService.b_2) this).a.a(sensorRequest)) {
                        sensorStatus = Status.f;
                    } else {
                        sensorStatus = new Status(13);
                    }
                    ((StatusCallback.Stub.Proxy) sensorCallback).onResult(sensorStatus);
                    return true;
                case 3:
                    ms dataSourceRequest;
                    data.enforceInterface("com.google.android.gms.fitness.internal.service.IFitnessSensorService");
                    if (data.readInt() == 0) {
                        dataSourceRequest = null;
                    } else {
                        dataSourceRequest = ms.CREATOR.createFromParcel(data);
                    }
                    StatusCallback dataSourceCallback = StatusCallback.Stub.asInterface(data.readStrongBinder());
                    ((FitnessSensorService.b_2) this).a();
                    Status dataSourceStatus;
                    // Code 3 passes only the value from ms.a(), then maps the boolean the same way
                    // as code 2.
                    if (((FitnessSensorService.b_2) this).a.a(dataSourceRequest.a())) {
                        dataSourceStatus = Status.f;
                    } else {
                        dataSourceStatus = new Status(13);
                    }
                    ((StatusCallback.Stub.Proxy) dataSourceCallback).onResult(dataSourceStatus);
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION; replying with the descriptor lets callers
                // check which interface the binder implements.
                case 1598968902:
                    reply.writeString("com.google.android.gms.fitness.internal.service.IFitnessSensorService");
                    return true;
                default:
                    // Other codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
