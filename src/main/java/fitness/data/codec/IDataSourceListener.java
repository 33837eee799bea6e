/*
 * Binder interface for a data source listener that declares no calls of its own. Stub.asInterface
 * returns the local implementation when the binder holds one under this interface's descriptor.
 * Otherwise it wraps the binder in a Proxy, which only hands the binder back through asBinder.
 */
package fitness.data.codec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDataSourceListener extends IInterface {
    public static abstract class Stub extends Binder implements IDataSourceListener {
        public static IDataSourceListener asInterface(IBinder iBinder) {
            // A null binder yields null, not a Proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.fitness.data.IDataSourceListener");
            // A Proxy is used when no local object exists or when the local object is of another
            // type.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDataSourceListener)) {
                return new Proxy(iBinder);
            }
            return (IDataSourceListener) queryLocalInterface;
        }

        public static class Proxy implements IDataSourceListener {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
