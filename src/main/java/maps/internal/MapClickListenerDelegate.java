/*
 * Forwards map clicks that arrive over Binder to a local listener. The Stub registers under the
 * IOnMapClickListener descriptor. For transaction 1 it reads an optional LatLng and hands it to
 * the listener held by MapClickListenerImpl, then replies with just the status.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.delegate.GoogleMapWrapper.MapClickListenerImpl;

import com.google.android.gms.maps.model.LatLng;

public interface MapClickListenerDelegate extends IInterface {

    public abstract static class Stub extends Binder implements MapClickListenerDelegate {

        public Stub() {
            // The attached descriptor is what in-process lookups and the descriptor query both
            // see.
            attachInterface(this, "com.google.android.gms.maps.internal.IOnMapClickListener");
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
                    reply.writeString("com.google.android.gms.maps.internal.IOnMapClickListener");
                    return true;

                case 1:
                    data.enforceInterface("com.google.android.gms.maps.internal.IOnMapClickListener");
                    final LatLng latLng;

                    // A leading 0 means no coordinates were sent, and the listener receives null
                    // in that case.
                    if (data.readInt() != 0) {
                        latLng = LatLng.CREATOR.a(data);
                    } else {
                        latLng = null;
                    }

                    // Any subclass other than MapClickListenerImpl would fail this cast when code
                    // 1 arrives.
                    final MapClickListenerImpl impl = (MapClickListenerImpl) this;
                    impl.listener.onMapClick(latLng);
                    // The status is written only after onMapClick returns, so it follows the
                    // listener's work.
                    reply.writeNoException();
                    return true;
            }
        }
    }
}
