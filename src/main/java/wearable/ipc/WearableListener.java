/*
 * Defines a Binder interface for listener callbacks, with a stub that turns incoming transactions
 * into calls on WearableListenerService.b_2. asInterface gives callers either the in-process
 * object or a WearableListenerProxy over a remote binder. onTransact checks the interface
 * descriptor, reads an optional parcelable marked by a leading int, and dispatches codes 1 to 4 to
 * a() or b() overloads.
 */
package wearable.ipc;

import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.internal.ai;

public interface WearableListener extends android.os.IInterface {

    public abstract static class WearableListenerStub extends android.os.Binder implements WearableListener {

        public WearableListenerStub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and stub share a process.
            this.attachInterface(((android.os.IInterface) this), "com.google.android.gms.wearable.internal.IWearableListener");
        }

        public static WearableListener asInterface(android.os.IBinder binder) {
            WearableListener listener;
            if (binder != null) {
                android.os.IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableListener");
                // With no local object of this interface type, the binder is treated as remote and
                // wrapped in a proxy; a null binder yields null.
                if ((localInterface == null) || (!(localInterface instanceof WearableListener))) {
                    listener = new WearableListener.WearableListenerStub.WearableListenerProxy(binder);
                } else {
                    listener = ((WearableListener) localInterface);
                }
            } else {
                listener = null;
            }
            return listener;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // Only code 1598968902 and the default branch reach the shared return; codes 1 to 4
            // return true directly.
            boolean result = false;
            switch (code) {
                case 1:
                    // enforceInterface checks the descriptor the caller wrote first and throws
                    // SecurityException on a mismatch, before any payload is read.
                    data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                    DataHolder holder = null;
                    // A leading 0 int means the sender passed null, so holder stays null and the
                    // callback still runs.
                    if (data.readInt() != 0) {
                        holder = DataHolder.CREATOR.a(data);
                    }
                    ((WearableListenerService.b_2) ((WearableListener) this)).a(holder);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                    ai message = null;
                    if (data.readInt() != 0) {
                        message = ai.CREATOR.createFromParcel(data);
                    }
                    ((WearableListenerService.b_2) ((WearableListener) this)).a(message);
                    return true;
                case 3:
                    data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                    com.google.android.gms.wearable.internal.al firstInfo = null;
                    if (data.readInt() != 0) {
                        firstInfo = com.google.android.gms.wearable.internal.al.CREATOR.createFromParcel(data);
                    }
                    ((WearableListenerService.b_2) ((WearableListener) this)).a(firstInfo);
                    return true;
                // Reads the same al type as code 3 but dispatches to b instead of a.
                case 4:
                    data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                    com.google.android.gms.wearable.internal.al secondInfo = null;
                    if (data.readInt() != 0) {
                        secondInfo = com.google.android.gms.wearable.internal.al.CREATOR.createFromParcel(data);
                    }
                    ((WearableListenerService.b_2) ((WearableListener) this)).b(secondInfo);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor so
                // callers can learn which interface this binder implements.
                case 1598968902:
                    reply.writeString("com.google.android.gms.wearable.internal.IWearableListener");
                    result = true;
                    break;
                default:
                    // Unknown codes fall back to the base Binder handling.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        public static class WearableListenerProxy implements WearableListener {
            /**
             * The remote binder that asBinder returns.
             */
            public android.os.IBinder remote;

            public WearableListenerProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }
        }
    }
}
