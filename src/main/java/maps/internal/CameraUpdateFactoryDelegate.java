/*
 * Client-side binding for a remote factory of camera updates. Stub.asInterface turns a binder into
 * a CameraUpdateFactoryDelegate: it reuses a local implementation when the binder lives in this
 * process and otherwise wraps the binder in a Proxy. Each Proxy method writes its arguments into a
 * fresh parcel under the ICameraUpdateFactoryDelegate token and sends a numbered transaction. It
 * then rethrows any remote exception and returns the reply's binder as an ObjectWrapper. The
 * transaction numbers and the order in which arguments are written form the contract with the
 * remote side.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.gms.client.api.wrapper.ObjectWrapper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraUpdateFactoryDelegate extends IInterface {

    ObjectWrapper newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    ObjectWrapper newLatLngZoom(LatLng latlng, float zoom) throws RemoteException;

    ObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;

    ObjectWrapper newLatLngBoundsPadded(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

    public abstract static class Stub extends Binder implements CameraUpdateFactoryDelegate {

        /**
         * A null binder gives null. A binder whose local interface is a
         * CameraUpdateFactoryDelegate is returned as is, so in-process calls skip marshalling.
         */
        public static CameraUpdateFactoryDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");

            if (descriptor != null && descriptor instanceof CameraUpdateFactoryDelegate) {
                return (CameraUpdateFactoryDelegate) descriptor;
            }

            // A remote binder, or a local one registered under another interface, gets a new Proxy
            // on each call.
            return new CameraUpdateFactoryDelegate.Stub.Proxy(binder);
        }


        /**
         * Proxy holds only the remote binder. Each call builds and recycles its own parcels, so no
         * call leaves state behind for the next one.
         */
        public static class Proxy implements CameraUpdateFactoryDelegate {

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public ObjectWrapper newLatLngZoom(final LatLng latlng, final float zoom) throws RemoteException {
                // Both parcels come from the pool and are returned in finally, even when transact
                // or readException throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    // The token lets the receiving stub's enforceInterface confirm that the caller
                    // targets this interface.
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");

                    // A 1 or 0 marker precedes the LatLng so the receiver can tell null from a
                    // value. For a null latlng only the 0 is written.
                    if (latlng != null) {
                        data.writeInt(1);
                        latlng.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The zoom goes after the LatLng, in the order the remote side reads them.
                    data.writeFloat(zoom);
                    // Code 9 selects the LatLng-plus-zoom update. Flags 0 make this a two-way call
                    // that waits for the reply.
                    this.remote.transact(9, data, reply, 0);
                    // This must come before any result is read, because it rethrows an exception
                    // the remote side reported and otherwise moves past the status header.
                    reply.readException();
                    // The result is read as a binder reference rather than a parcelled value and
                    // is converted through ObjectWrapper.Stub.asInterface.
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ObjectWrapper newLatLngBounds(final LatLngBounds bounds, final int padding) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");

                    if (bounds != null) {
                        data.writeInt(1);
                        bounds.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The padding goes after the bounds, and transaction 10 reads them in that
                    // order.
                    data.writeInt(padding);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ObjectWrapper newLatLngBoundsPadded(final LatLngBounds bounds, final int width, final int height, final int padding) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");

                    if (bounds != null) {
                        data.writeInt(1);
                        bounds.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Width, height and padding are three ints written in this order after the
                    // bounds. Transaction 11 must read them the same way.
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(padding);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This is the only method here that writes no scalar after its object; code 7 carries
             * just the optional CameraPosition.
             */
            public ObjectWrapper newCameraPosition(final CameraPosition cameraPosition) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");

                    if (cameraPosition != null) {
                        data.writeInt(1);
                        cameraPosition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This binder is set once in the constructor, used by every transact call and returned
             * by asBinder.
             */
            public IBinder remote;
        }
    }
}
