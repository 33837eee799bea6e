/*
 * Defines a binder interface with one one-way call that delivers a Status, or null, to another
 * process. Stub is the receiving side: its constructor registers the interface descriptor so that
 * asInterface can hand back the local object to callers in the same process, and onTransact turns
 * transaction 1 into an onResult call. Proxy is the sending side: it writes the interface token, a
 * presence flag and the status into a parcel and sends it with FLAG_ONEWAY, so it neither waits
 * nor reads a reply. Both sides must agree on the descriptor string, the transaction code 1 and
 * the 0/1 flag layout.
 */
package app.service.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Callback through which the fitness sensor service reports a Status.
 */
public interface StatusCallback extends IInterface {

    void onResult(Status status) throws RemoteException;

    public static abstract class Stub extends Binder implements StatusCallback {
        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface find
            // this object; without it, every caller would go through a Proxy even inside the same
            // process.
            attachInterface(this, "com.google.android.gms.fitness.internal.IStatusCallback");
        }

        /**
         * A null binder gives null; a same-process callback is returned as it is, any other binder
         * is wrapped in a Proxy.
         */
        public static StatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("com.google.android.gms.fitness.internal.IStatusCallback");
            // The instanceof check stops a binder that registered some other local type under this
            // descriptor from being cast; such a binder falls through to a Proxy.
            if (iface != null && iface instanceof StatusCallback) {
                return (StatusCallback) iface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.google.android.gms.fitness.internal.IStatusCallback";
            // INTERFACE_TRANSACTION is the framework's descriptor query, and answering it with the
            // descriptor lets the other side check which interface this binder speaks.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code == 1) {
                // enforceInterface reads the token the Proxy wrote first and throws if it does not
                // match, so afterwards the read position is on the presence flag.
                data.enforceInterface(descriptor);
                // 0 marks a null status, 1 a status that follows.
                onResult(data.readInt() != 0 ? Status.CREATOR.createFromParcel(data) : null);
                return true;
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements StatusCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(Status status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.fitness.internal.IStatusCallback");
                    // 0 marks a null status, 1 a status that follows.
                    if (status != null) {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply parcel is null because the call is one-way, so the caller does not
                    // block until onResult has run on the other side.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws
                    // RemoteException.
                    data.recycle();
                }
            }
        }
    }
}
