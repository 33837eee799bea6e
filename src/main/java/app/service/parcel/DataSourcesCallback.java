/*
 * Binder callback that carries one DataSourcesResult between processes. The sender calls onResult
 * on a Proxy, which writes the interface token, a presence flag and the result into a Parcel and
 * sends it as transaction 1. The receiving Stub reads the same layout back in onTransact and
 * passes the result to its own onResult. Both sides must agree on the descriptor string, the code
 * 1 and the flag layout.
 */
package app.service.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataSourcesResult;

/**
 * Callback through which the fitness sensor service reports the data sources it found.
 */
public interface DataSourcesCallback extends IInterface {

    void onResult(DataSourcesResult result) throws RemoteException;

    public static abstract class Stub extends Binder implements DataSourcesCallback {
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // stub when the binder is in the same process.
            attachInterface(this, "com.google.android.gms.fitness.internal.IDataSourcesCallback");
        }

        /**
         * A null binder gives null; a same-process callback is returned as it is, any other binder
         * is wrapped in a Proxy.
         */
        public static DataSourcesCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("com.google.android.gms.fitness.internal.IDataSourcesCallback");
            if (iface != null && iface instanceof DataSourcesCallback) {
                return (DataSourcesCallback) iface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.google.android.gms.fitness.internal.IDataSourcesCallback";
            // A descriptor query is answered by writing the descriptor into reply, with no call to
            // onResult.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code == 1) {
                // Checks that the incoming token matches the descriptor before any data is read.
                data.enforceInterface(descriptor);
                // 0 marks a null result, 1 a result that follows.
                DataSourcesResult result = data.readInt() != 0 ? DataSourcesResult.CREATOR.createFromParcel(data) : null;
                onResult(result);
                return true;
            }
            // Any code other than 1 goes to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements DataSourcesCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(DataSourcesResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.fitness.internal.IDataSourcesCallback");
                    // 0 marks a null result, 1 a result that follows.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // other side.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
