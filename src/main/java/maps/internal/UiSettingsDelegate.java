/*
 * Client-side binding for the remote IUiSettingsDelegate. asInterface yields either a local
 * UiSettingsDelegate or a Proxy. The Proxy's setZoomControlsEnabled sends the flag under the
 * interface token and waits for the reply, so that a failure on the remote side surfaces as an
 * exception.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UiSettingsDelegate extends IInterface {

    /**
     * Implementations receive the new state of the zoom controls.
     */
    void setZoomControlsEnabled(boolean enabled) throws RemoteException;

    public abstract static class Stub extends Binder implements UiSettingsDelegate {

        /**
         * A null binder gives null. A matching local object is returned directly; any other binder
         * is wrapped in a new Proxy.
         */
        public static UiSettingsDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");

            if (descriptor != null && descriptor instanceof UiSettingsDelegate) {
                return (UiSettingsDelegate) descriptor;
            }

            return new UiSettingsDelegate.Stub.Proxy(binder);
        }


        public static class Proxy implements UiSettingsDelegate {

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Transaction 18 carries the zoom controls flag.
             */
            public void setZoomControlsEnabled(final boolean setting) throws RemoteException {
                // The parcels are pooled and recycled in finally, even if the transaction throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                    // The boolean is sent as an int, 1 for enabled and 0 for disabled.
                    data.writeInt(setting ? 1 : 0);
                    this.remote.transact(18, data, reply, 0);
                    // No result follows, but reading the status still rethrows any exception the
                    // remote side reported.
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
