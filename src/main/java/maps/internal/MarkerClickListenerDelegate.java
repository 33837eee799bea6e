/*
 * Forwards marker clicks from a remote map to a local listener and returns whether the listener
 * handled the click. The Stub registers under the IOnMarkerClickListener descriptor. For
 * transaction 1 it wraps the incoming marker binder in a MapMarker, calls the listener held by
 * MarkerClickListenerImpl, and writes the boolean result after the status.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.delegate.GoogleMapWrapper.MarkerClickListenerImpl;

import map.parcel.MapMarker;
import map.parcel.binder.MarkerDelegate;

public interface MarkerClickListenerDelegate extends IInterface {

    public abstract static class Stub extends Binder implements MarkerClickListenerDelegate {

        public Stub() {
            attachInterface(this, "com.google.android.gms.maps.internal.IOnMarkerClickListener");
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
                    reply.writeString("com.google.android.gms.maps.internal.IOnMarkerClickListener");
                    return true;

                case 1:
                    data.enforceInterface("com.google.android.gms.maps.internal.IOnMarkerClickListener");
                    final MarkerDelegate delegate = MarkerDelegate.Stub.asInterface(data.readStrongBinder());
                    // The cast requires this stub to be a MarkerClickListenerImpl.
                    final MarkerClickListenerImpl impl = (MarkerClickListenerImpl) this;
                    final boolean handled = impl.listener.onMarkerClick(new MapMarker(delegate));
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for handled and 0 otherwise, after the
                    // status header that the caller reads first.
                    reply.writeInt(handled ? 1 : 0);
                    return true;
            }
        }
    }
}
