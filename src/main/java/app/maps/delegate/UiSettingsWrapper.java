/*
 * Wraps a UI settings delegate and forwards the zoom-controls toggle, rethrowing any
 * RemoteException as an unchecked RemoteRuntimeException.
 */
package app.maps.delegate;

import android.os.RemoteException;

import map.parcel.RemoteRuntimeException;
import maps.internal.UiSettingsDelegate;

public final class UiSettingsWrapper {

    /**
     * GoogleMapWrapper creates one instance and caches it, so changes go through this delegate.
     */
    public final UiSettingsDelegate delegate;

    public UiSettingsWrapper(UiSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        try {
            delegate.setZoomControlsEnabled(enabled);
        } catch (RemoteException remoteException) {
            throw new RemoteRuntimeException(remoteException);
        }
    }

}
