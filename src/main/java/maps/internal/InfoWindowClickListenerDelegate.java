/*
 * Delivers info-window clicks from a remote map to a local listener over Binder. The Stub
 * registers under the IOnInfoWindowClickListener descriptor. For transaction 1 it turns the
 * incoming marker binder into a MapMarker and passes it to the listener kept by
 * InfoWindowClickListenerImpl. The reply carries only the status.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.delegate.GoogleMapWrapper.InfoWindowClickListenerImpl;

import map.parcel.MapMarker;
import map.parcel.binder.MarkerDelegate;

public interface InfoWindowClickListenerDelegate extends IInterface {

    public abstract static class Stub extends Binder implements InfoWindowClickListenerDelegate {

        public Stub() {
            // The descriptor must match the token callers write, since enforceInterface below
            // compares the two.
            attachInterface(this, "com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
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
                    reply.writeString("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
                    return true;

                case 1:
                    data.enforceInterface("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
                    // The marker arrives as a binder and becomes a MarkerDelegate before it is
                    // wrapped in a MapMarker for the listener.
                    final MarkerDelegate delegate = MarkerDelegate.Stub.asInterface(data.readStrongBinder());
                    // The cast requires this stub to be an InfoWindowClickListenerImpl.
                    final InfoWindowClickListenerImpl impl = (InfoWindowClickListenerImpl) this;
                    impl.listener.onInfoWindowClick(new MapMarker(delegate));
                    // Only the status is written back, because the click handler returns nothing.
                    reply.writeNoException();
                    return true;
            }
        }
    }


}
