/*
 * Receives the map-ready callback over Binder. The Stub registers under the IOnMapReadyCallback
 * descriptor. For transaction 1 it converts the incoming binder into a GoogleMapDelegate and calls
 * the abstract onMapReady, which subclasses supply. Unlike the listener stubs, it dispatches
 * without casting to a concrete class.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MapReadyCallbackDelegate extends IInterface {

    /**
     * Subclasses implement this method. onTransact calls it for transaction 1 with the map
     * delegate read from the parcel.
     */
    public abstract void onMapReady(final GoogleMapDelegate map);

    public abstract static class Stub extends Binder implements MapReadyCallbackDelegate {

        public Stub() {
            attachInterface(this, "com.google.android.gms.maps.internal.IOnMapReadyCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                // IBinder.INTERFACE_TRANSACTION: answer with the descriptor
                case 1598968902:
                    reply.writeString("com.google.android.gms.maps.internal.IOnMapReadyCallback");
                    return true;

                case 1:
                    data.enforceInterface("com.google.android.gms.maps.internal.IOnMapReadyCallback");
                    // The map arrives as a binder and is converted by GoogleMapDelegate's stub
                    // before the callback sees it.
                    final GoogleMapDelegate delegate = GoogleMapDelegate.Stub.asInterface(data.readStrongBinder());
                    onMapReady(delegate);
                    // The status is written only after onMapReady returns, so the caller waits for
                    // the callback to finish.
                    reply.writeNoException();
                    return true;
            }
        }
    }
}
