/*
 * Wraps a GoogleMapDelegate and forwards each call to it, rethrowing any RemoteException as an
 * unchecked RemoteRuntimeException so callers need no checked handling. Results from the delegate
 * come back wrapped: a new ProjectionWrapper per call, one cached UiSettingsWrapper, MapMarker and
 * MapPolyline. Each listener setter wraps the app's listener in a stub class nested here and
 * registers that stub, or passes null to the delegate to clear the registration. The nested
 * interfaces are the callbacks the app implements; the stub classes hold them.
 */
package app.maps.delegate;

import android.os.RemoteException;
import android.view.View;

import app.gms.parcel.MapHelper;
import map.parcel.MapMarker;
import map.parcel.MapPolyline;
import map.parcel.RemoteRuntimeException;
import map.parcel.binder.MarkerDelegate;
import maps.internal.CameraChangeListenerDelegate;
import maps.internal.GoogleMapDelegate;
import maps.internal.InfoWindowAdapterDelegate;
import maps.internal.InfoWindowClickListenerDelegate;
import maps.internal.MapClickListenerDelegate;
import maps.internal.MarkerClickListenerDelegate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMapWrapper {
  /**
   * Value for setMapType, which passes any int straight to the delegate unchecked.
   */
  public static final int MAP_TYPE_NORMAL = 1;

  /**
   * Filled lazily by getUiSettingsWrapper and reused afterwards; it stays null until that method
   * first runs.
   */
  public UiSettingsWrapper uiSettingsWrapper;

  /**
   * Set once by the constructor after a non-null check, and used by every method.
   */
  public final GoogleMapDelegate delegate;

  public final CameraPosition getCameraPosition() {
    try {
      return delegate.getCameraPosition();
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  /**
   * Unlike the UI settings, a fresh wrapper and a fresh remote call are made on each call.
   */
  public final ProjectionWrapper getProjection() {
    try {
      return new ProjectionWrapper(delegate.getProjection());
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  /**
   * Only the first call asks the delegate for UI settings; later calls return the same wrapper
   * without a remote call.
   */
  public final UiSettingsWrapper getUiSettingsWrapper() {
    try {
      // Created once and cached for later calls
      if (uiSettingsWrapper == null) {
        uiSettingsWrapper = new UiSettingsWrapper(delegate.getUiSettings());
      }
      return uiSettingsWrapper;
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void clear() {
    try {
      delegate.clear();
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void setMapType(int mapType) {
    try {
      delegate.setMapType(mapType);
      return;
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void setTrafficEnabled(boolean value) {
    try {
      delegate.setTrafficEnabled(value);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void moveCamera(CameraUpdate cameraUpdate) {
    try {
      // A null cameraUpdate fails with a NullPointerException here, before any remote call.
      delegate.moveCamera(cameraUpdate.delegate);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final MapMarker addMarker(MarkerOptions markerOptions) {
    try {
      MarkerDelegate markerDelegate = delegate.addMarker(markerOptions);
      // A null delegate result yields null rather than a MapMarker around null.
      return (markerDelegate != null) ? new MapMarker(markerDelegate) : null;
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final MapPolyline addPolyline(PolylineOptions polylineOptions) {
    try {
      return new MapPolyline(delegate.addPolyline(polylineOptions));
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
    try {
      // A null listener passes null to the delegate to clear the registration, so no stub is made.
      if (listener == null) {
        delegate.setOnCameraChangeListener((CameraChangeListenerDelegate) null);
        return;
      } 
      // Each call builds a new stub around the listener, and registering it replaces whatever the
      // delegate held before.
      CameraChangeListenerDelegate.Stub stub = new CameraChangeListenerImpl(listener);
      delegate.setOnCameraChangeListener(stub);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    try {
      if (listener == null) {
        delegate.setOnInfoWindowClickListener((InfoWindowClickListenerDelegate) null);
        return;
      } 
      InfoWindowClickListenerDelegate.Stub stub = new InfoWindowClickListenerImpl(listener);
      delegate.setOnInfoWindowClickListener(stub);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void setOnMapClickListener(OnMapClickListener listener) {
    try {
      if (listener == null) {
        delegate.setOnMapClickListener((MapClickListenerDelegate) null);
        return;
      } 
      MapClickListenerDelegate.Stub stub = new MapClickListenerImpl(listener);
      delegate.setOnMapClickListener(stub);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    try {
      if (listener == null) {
        delegate.setOnMarkerClickListener((MarkerClickListenerDelegate) null);
        return;
      } 
      MarkerClickListenerDelegate.Stub stub = new MarkerClickListenerImpl(listener);
      delegate.setOnMarkerClickListener(stub);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }

  /**
   * Same pattern as the listener setters: null clears, otherwise a new InfoWindowAdapterImpl is
   * registered.
   */
  public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
    try {
      GoogleMapDelegate googleMapDelegate = delegate;
      if (infoWindowAdapter == null) {
        googleMapDelegate.setInfoWindowAdapter((InfoWindowAdapterDelegate) null);
        return;
      } 
      InfoWindowAdapterDelegate.Stub stub = new InfoWindowAdapterImpl(infoWindowAdapter);
      googleMapDelegate.setInfoWindowAdapter(stub);
    } catch (RemoteException remoteException) {
      throw new RemoteRuntimeException(remoteException);
    } 
  }
  
  /**
   * A null delegate is rejected before it is stored, so every method can use the field without a
   * null check.
   */
  public GoogleMapWrapper(GoogleMapDelegate delegate) {
    MapHelper.requireNonNull(delegate);
    this.delegate = delegate;
  }

  /**
   * Implemented by the app and held by InfoWindowAdapterImpl once passed to setInfoWindowAdapter.
   */
  public static interface InfoWindowAdapter {
    View getInfoContents(MapMarker marker);

    View getInfoWindow(MapMarker marker);
  }

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);
  }

  public static interface OnInfoWindowClickListener {
    void onInfoWindowClick(MapMarker marker);

  }

  public static interface OnMapClickListener {
    void onMapClick(LatLng latLng);

  }

  /**
   * Unlike the other callbacks, this one returns a boolean to its caller.
   */
  public static interface OnMarkerClickListener {
    boolean onMarkerClick(MapMarker marker);

  }

  /**
   * The renderer's callback stubs; each hands the call on to the app's listener.
   */
  public static final class CameraChangeListenerImpl extends CameraChangeListenerDelegate.Stub {
    public final OnCameraChangeListener listener;

    public CameraChangeListenerImpl(OnCameraChangeListener listener) {
      this.listener = listener;
    }
  }

  /**
   * Stub registered by setOnInfoWindowClickListener; it keeps the listener it was built with.
   */
  public static final class InfoWindowClickListenerImpl extends InfoWindowClickListenerDelegate.Stub {
    public final OnInfoWindowClickListener listener;

    public InfoWindowClickListenerImpl(OnInfoWindowClickListener listener) {
      this.listener = listener;
    }
  }

  /**
   * Stub registered by setOnMapClickListener around the app's map click listener.
   */
  public static final class MapClickListenerImpl extends MapClickListenerDelegate.Stub {
    public final OnMapClickListener listener;

    public MapClickListenerImpl(OnMapClickListener listener) {
      this.listener = listener;
    }
  }

  /**
   * Stub registered by setOnMarkerClickListener around the app's marker click listener.
   */
  public static final class MarkerClickListenerImpl extends MarkerClickListenerDelegate.Stub {
    public final OnMarkerClickListener listener;

    public MarkerClickListenerImpl(OnMarkerClickListener listener) {
      this.listener = listener;
    }
  }

  /**
   * Stub registered by setInfoWindowAdapter; the field holds the app's adapter.
   */
  public static final class InfoWindowAdapterImpl extends InfoWindowAdapterDelegate.Stub {
    public final InfoWindowAdapter listener;

    public InfoWindowAdapterImpl(InfoWindowAdapter listener) {
      this.listener = listener;
    }
  }
}
