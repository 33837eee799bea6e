/*
 * Resolves a binder to a MapFragmentDelegate for the IMapFragmentDelegate interface. asInterface
 * returns null for a null binder, and the local object when queryLocalInterface finds a matching
 * one. Otherwise it wraps the binder in a Proxy whose only behavior is to return that binder from
 * asBinder.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import app.gms.client.api.wrapper.DelegateBase;

public interface MapFragmentDelegate extends DelegateBase {

    public abstract static class Stub extends Binder implements MapFragmentDelegate {

        public static MapFragmentDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");

            if (descriptor != null && descriptor instanceof MapFragmentDelegate) {
                return (MapFragmentDelegate) descriptor;
            }

            return new MapFragmentDelegate.Stub.Proxy(binder);
        }


        /**
         * Proxy keeps only the remote binder; CreatorDelegate's createMapFragmentDelegate produces
         * one through asInterface.
         */
        public static class Proxy implements MapFragmentDelegate {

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
