package map.parcel.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binding for IMarkerDelegate: one marker inside the renderer. The renderer runs in this process,
 * so asInterface hands back the marker object itself.
 */
public interface MarkerDelegate extends IInterface {

    String getTitle() throws RemoteException;

    void remove() throws RemoteException;

    void showInfoWindow() throws RemoteException;

    public static abstract class Stub extends Binder implements MarkerDelegate {

        public Stub() {
            // attachInterface lets queryLocalInterface return this object for in-process callers.
            attachInterface(this, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder and otherwise the marker registered under the
         * IMarkerDelegate descriptor.
         */
        public static MarkerDelegate asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            return (MarkerDelegate) ibinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        }
    }
}
