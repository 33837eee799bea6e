/*
 * Wraps a projection delegate and exposes its visible region, rethrowing any RemoteException as an
 * unchecked RemoteRuntimeException.
 */
package app.maps.delegate;

import android.os.RemoteException;

import map.parcel.RemoteRuntimeException;

import com.google.android.gms.maps.model.VisibleRegion;

public final class ProjectionWrapper {

    /**
     * Set once; GoogleMapWrapper.getProjection builds a new wrapper each call.
     */
    public final maps.internal.ProjectionDelegate delegate;

    public ProjectionWrapper(maps.internal.ProjectionDelegate delegate) {
        this.delegate = delegate;
    }

    public VisibleRegion getVisibleRegion() {
        try {
            return delegate.getVisibleRegion();
        } catch (RemoteException remoteException) {
            throw new RemoteRuntimeException(remoteException);
        }
    }
}
