/*
 * Client-side binding for the remote ICreator entry point, from which the other map delegates are
 * obtained. Stub.asInterface yields either a local CreatorDelegate or a Proxy over the binder.
 * Each Proxy call writes the ICreator token and its arguments, transacts with a fixed code and
 * rethrows remote exceptions. It then converts the returned binder with the matching stub's
 * asInterface, so each result is itself a proxy or local object for the next interface. Only two
 * of these calls are declared on CreatorDelegate; the others can be reached only through a Proxy
 * reference.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.gms.client.api.wrapper.ObjectWrapper;
import map.parcel.binder.BitmapDescriptorFactoryDelegate;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

/**
 * Code typed only as CreatorDelegate can call the two factory getters, but not initialize or the
 * create methods.
 */
public interface CreatorDelegate extends IInterface {

    CameraUpdateFactoryDelegate newCameraUpdateFactoryDelegate() throws RemoteException;

    BitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() throws RemoteException;

    public abstract static class Stub extends Binder implements CreatorDelegate {

        /**
         * A null binder gives null. A binder that already holds a local CreatorDelegate is
         * returned directly; any other binder is wrapped in a new Proxy.
         */
        public static CreatorDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator");

            if (descriptor != null && descriptor instanceof CreatorDelegate) {
                return (CreatorDelegate) descriptor;
            }

            return new CreatorDelegate.Stub.Proxy(binder);
        }


        public static class Proxy implements CreatorDelegate {

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public CameraUpdateFactoryDelegate newCameraUpdateFactoryDelegate() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
                    // Code 4 carries nothing beyond the interface token.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    // CameraUpdateFactoryDelegate.Stub.asInterface returns null for a null binder,
                    // so a missing factory comes back as null rather than as a Proxy.
                    return CameraUpdateFactoryDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public BitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
                    // Code 5 returns the bitmap descriptor factory, converted by that interface's
                    // own stub.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return BitmapDescriptorFactoryDelegate.BitmapDescriptorFactoryDelegateStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public MapFragmentDelegate createMapFragmentDelegate(final ObjectWrapper wrapper) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
                    // A null wrapper is still written, as a null binder, so the receiver finds its
                    // arguments in the expected slots.
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    // Code 2 returns a fragment delegate, converted through
                    // MapFragmentDelegate.Stub.asInterface.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return MapFragmentDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public MapDelegate createMapViewDelegate(final ObjectWrapper wrapper, final GoogleMapOptions options) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);

                    // The options follow the wrapper binder and use the usual 1 or 0 presence
                    // marker.
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 3 builds a map view delegate from the wrapper and the options.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return MapDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public StreetViewPanoramaDelegate createStreetViewPanorama(final ObjectWrapper wrapper, final StreetViewPanoramaOptions options) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);

                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // This uses the same layout as createMapViewDelegate but carries
                    // StreetViewPanoramaOptions and uses code 7.
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return StreetViewPanoramaDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void initialize(final ObjectWrapper wrapper, final int version) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    // The version is sent as a plain int after the wrapper binder.
                    data.writeInt(version);
                    this.remote.transact(6, data, reply, 0);
                    // Nothing is read after readException. The call returns normally only when the
                    // remote side reported no error.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder remote;
        }
    }
}
