/*
 * Declares the calls that drive one map object: reading the camera, projection and UI settings,
 * clearing it, setting map type and traffic, moving the camera, adding markers and polylines, and
 * setting click, camera and info-window callbacks. Stub ties an implementation to the
 * IGoogleMapDelegate descriptor, and asInterface finds that implementation again from its binder
 * without any proxy between them.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.gms.client.api.wrapper.ObjectWrapper;
import map.parcel.binder.MarkerDelegate;
import map.parcel.binder.PolylineDelegate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Binding for IGoogleMapDelegate: the map inside the renderer, as GoogleMapWrapper drives it. The
 * renderer runs in this process, so asInterface hands back the map object itself.
 */
public interface GoogleMapDelegate extends IInterface {

    CameraPosition getCameraPosition() throws RemoteException;

    ProjectionDelegate getProjection() throws RemoteException;

    UiSettingsDelegate getUiSettings() throws RemoteException;

    void clear() throws RemoteException;

    void setMapType(int mapType) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    /**
     * The camera update comes wrapped in an ObjectWrapper rather than as a typed value.
     */
    void moveCamera(ObjectWrapper cameraUpdate) throws RemoteException;

    MarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

    PolylineDelegate addPolyline(PolylineOptions options) throws RemoteException;

    void setOnCameraChangeListener(CameraChangeListenerDelegate listener) throws RemoteException;

    void setOnInfoWindowClickListener(InfoWindowClickListenerDelegate listener) throws RemoteException;

    void setOnMapClickListener(MapClickListenerDelegate listener) throws RemoteException;

    void setOnMarkerClickListener(MarkerClickListenerDelegate listener) throws RemoteException;

    void setInfoWindowAdapter(InfoWindowAdapterDelegate adapter) throws RemoteException;

    public abstract static class Stub extends Binder implements GoogleMapDelegate {

        public Stub() {
            // Registering under the descriptor is what lets asInterface find this object later
            // through queryLocalInterface; without this call every lookup for it gives null.
            attachInterface(this, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
        }

        @Override
        public IBinder asBinder() {
            // The binder and the interface are one object, so asBinder hands back this.
            return this;
        }

        /**
         * Returns null for a null binder and otherwise the map registered under the
         * IGoogleMapDelegate descriptor.
         */
        public static GoogleMapDelegate asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder owned by another process or registered
            // under another descriptor, so such a binder yields null here instead of a
            // GoogleMapDelegate.
            return (GoogleMapDelegate) binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        }
    }
}
