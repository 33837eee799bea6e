/*
 * Client-side binding for the remote IProjectionDelegate, used here to fetch the visible region of
 * the map. asInterface returns null, a local ProjectionDelegate, or a Proxy over the binder. The
 * Proxy's getVisibleRegion sends transaction 3 with only the interface token. It reads an optional
 * VisibleRegion from the reply and returns null when the remote side sent none.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.VisibleRegion;

public interface ProjectionDelegate extends IInterface {

    VisibleRegion getVisibleRegion() throws RemoteException;

    public abstract static class Stub extends Binder implements ProjectionDelegate {

        /**
         * Proxy holds only the remote binder, and each call obtains and recycles its own parcels.
         */
        public static class Proxy implements ProjectionDelegate {

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public VisibleRegion getVisibleRegion() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
                    // Code 3 takes no arguments beyond the token.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    final VisibleRegion region;

                    // A 0 marker means the remote side had no region to send, so the method
                    // returns null instead of reading further.
                    if (reply.readInt() != 0) {
                        region = VisibleRegion.CREATOR.readVisibleRegion(reply);
                    } else {
                        region = null;
                    }

                    return region;
                } finally {
                    // Both parcels go back to the pool in finally, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder remote;
        }

        /**
         * A null binder gives null. A binder with a local ProjectionDelegate is returned as is;
         * any other binder is wrapped in a new Proxy.
         */
        public static ProjectionDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");

            if (descriptor != null && descriptor instanceof ProjectionDelegate) {
                return (ProjectionDelegate) descriptor;
            }

            return new ProjectionDelegate.Stub.Proxy(binder);
        }
    }
}
