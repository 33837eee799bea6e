package map.parcel;

import android.os.RemoteException;

import app.gms.parcel.MapHelper;
import map.parcel.binder.MarkerDelegate;

/**
 * A marker on the map (Marker). Two MapMarkers are equal when they wrap the same marker delegate,
 * so the wrapper that a click listener receives equals the one addMarker returned.
 */
public final class MapMarker {

    public final MarkerDelegate delegate;

    public MapMarker(MarkerDelegate delegate) {
        this.delegate = MapHelper.requireNonNull(delegate);
    }

    public String getTitle() {
        try {
            return delegate.getTitle();
        } catch (RemoteException remoteException) {
            throw new RemoteRuntimeException(remoteException);
        }
    }

    public void remove() {
        try {
            delegate.remove();
        } catch (RemoteException remoteException) {
            throw new RemoteRuntimeException(remoteException);
        }
    }

    public void showInfoWindow() {
        try {
            delegate.showInfoWindow();
        } catch (RemoteException remoteException) {
            throw new RemoteRuntimeException(remoteException);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MapMarker && delegate.equals(((MapMarker) other).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
