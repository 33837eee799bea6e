/*
 * Resolves a binder to a MapDelegate for the IMapViewDelegate interface. asInterface returns null
 * for a null binder, and a local implementation when queryLocalInterface finds one. Otherwise it
 * returns a Proxy that only holds the binder and exposes it through asBinder.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import app.gms.client.api.wrapper.DelegateBase;

public interface MapDelegate extends DelegateBase {

    public abstract static class Stub extends Binder implements MapDelegate {

        public static MapDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.IMapViewDelegate");

            if (descriptor != null && descriptor instanceof MapDelegate) {
                return (MapDelegate) descriptor;
            }

            return new MapDelegate.Stub.Proxy(binder);
        }


        /**
         * Proxy defines no calls of its own. It keeps the remote binder so that asBinder can hand
         * it back.
         */
        public static class Proxy implements MapDelegate {

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public IBinder remote;
        }
    }
}
