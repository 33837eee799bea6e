/*
 * Serves info-window requests that arrive over Binder for a local adapter. Transactions 1 and 2
 * each read a marker binder and wrap it in a MapMarker. Each then asks the listener held by
 * InfoWindowAdapterImpl for a View and sends that View back wrapped in an ObjectWrapperImpl
 * binder. Code 1 asks for the whole window and code 2 for its contents only.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import app.maps.delegate.GoogleMapWrapper.InfoWindowAdapterImpl;

import app.gms.client.api.wrapper.ObjectWrapperImpl;

import map.parcel.MapMarker;
import map.parcel.binder.MarkerDelegate;

public interface InfoWindowAdapterDelegate extends IInterface {


    public abstract static class Stub extends Binder implements InfoWindowAdapterDelegate {

        public Stub() {
            // Registering the descriptor lets descriptor queries and in-process lookups find this
            // stub.
            attachInterface(this, "com.google.android.gms.maps.internal.IInfoWindowAdapter");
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
                    reply.writeString("com.google.android.gms.maps.internal.IInfoWindowAdapter");
                    return true;

                case 1:
                    data.enforceInterface("com.google.android.gms.maps.internal.IInfoWindowAdapter");
                    // The marker arrives as a binder and is turned into a MarkerDelegate, which
                    // the listener then sees wrapped in a MapMarker.
                    final MarkerDelegate delegate = MarkerDelegate.Stub.asInterface(data.readStrongBinder());
                    // Only an InfoWindowAdapterImpl can act as this stub, because the cast fails
                    // for any other subclass.
                    final InfoWindowAdapterImpl windowAdapter = (InfoWindowAdapterImpl) this;
                    final MapMarker marker = new MapMarker(delegate);
                    final View view = windowAdapter.listener.getInfoWindow(marker);

                    // A View is not Parcelable, so it is wrapped in an ObjectWrapperImpl and only
                    // that wrapper's binder is written to the reply.
                    final IInterface wrapper4 = new ObjectWrapperImpl<>(view);

                    // The status goes first because the caller reads the exception slot before the
                    // binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(wrapper4.asBinder());
                    return true;

                case 2:
                    data.enforceInterface("com.google.android.gms.maps.internal.IInfoWindowAdapter");
                    final MarkerDelegate delegate1 = MarkerDelegate.Stub.asInterface(data.readStrongBinder());
                    final InfoWindowAdapterImpl contentsAdapter = (InfoWindowAdapterImpl) this;
                    final MapMarker marker1 = new MapMarker(delegate1);
                    // Code 2 differs from code 1 only in calling getInfoContents.
                    final View view1 = contentsAdapter.listener.getInfoContents(marker1);

                    final IInterface wrapper5 = new ObjectWrapperImpl<>(view1);

                    reply.writeNoException();
                    reply.writeStrongBinder(wrapper5.asBinder());
                    return true;
            }
        }
    }


}
