/*
 * Resolves a binder to a StreetViewPanoramaDelegate for the IStreetViewPanoramaDelegate interface.
 * asInterface returns null for a null binder, and the local object when queryLocalInterface finds
 * a match. Otherwise it returns a Proxy that simply holds the binder and returns it from asBinder.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface StreetViewPanoramaDelegate extends IInterface {

    public abstract static class Stub extends Binder implements StreetViewPanoramaDelegate {

        public static StreetViewPanoramaDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");

            if (descriptor != null && descriptor instanceof StreetViewPanoramaDelegate) {
                return (StreetViewPanoramaDelegate) descriptor;
            }

            return new StreetViewPanoramaDelegate.Stub.Proxy(binder);
        }


        /**
         * Proxy keeps only the remote binder; CreatorDelegate's createStreetViewPanorama obtains
         * one through asInterface.
         */
        public static class Proxy implements StreetViewPanoramaDelegate {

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
