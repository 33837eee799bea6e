/*
 * Loads cams inside the given bounds and then positions the map for them. Loading and marker
 * drawing come from the fragment's inner CamsLoadTask. This subclass then either centres on the
 * given point at the cached zoom, tilt and bearing, or fits the given bounds. While it moves the
 * camera, the fragment's camera listener is detached, so the moves start no reload. If the result
 * is below the configured minimum zoom, it raises the zoom and stores that position in the shared
 * cache.
 */
package app.cam.ui;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;

import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class BoundsLoadTask extends CamMapFragment.CamsLoadTask {
    public final CamMapFragment fragment;
    public final boolean keepZoom;
    public final LatLng center;
    public final LatLngBounds fitBounds;

    @Override
    public void onPostExecute(ArrayList<Cam> cams) {
        // Adds markers, or shows the no-network dialog when the result is null; the camera is
        // repositioned in either case.
        super.onPostExecute(cams);
        this.fragment.map.setOnCameraChangeListener((app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener) null);
        if (this.keepZoom && MapDataCache.getInstance().cameraPosition != null) {
            this.fragment.map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(new CameraPosition(this.center, MapDataCache.getInstance().cameraPosition.zoom, MapDataCache.getInstance().cameraPosition.tilt, MapDataCache.getInstance().cameraPosition.bearing)));
        } else {
            this.fragment.map.moveCamera(app.gms.parcel.MapHelper.newLatLngBounds(this.fitBounds, 0));
        }
        // Never stay below the zoom level at which cams are loaded
        if (this.fragment.map.getCameraPosition().zoom < ((float) this.fragment.getResources().getInteger(R.integer.cam__min_zoom_level))) {
            // Keeps target, tilt and bearing and changes only the zoom. If the minimum were 14 and
            // fitting gave 12, the stored and applied zoom would be 14.
            MapDataCache.getInstance().cameraPosition = new CameraPosition(this.fragment.map.getCameraPosition().target, (float) this.fragment.getResources().getInteger(R.integer.cam__min_zoom_level), this.fragment.map.getCameraPosition().tilt, this.fragment.map.getCameraPosition().bearing);
            this.fragment.map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
        }
        // A fresh CameraListener starts with markerAdded false, so the next camera change adds the
        // fragment's own marker again.
        this.fragment.map.setOnCameraChangeListener(this.fragment.createCameraListener());
    }

    public BoundsLoadTask(CamMapFragment fragment, LatLngBounds bounds, String endPoint, boolean usePost, String hash, boolean keepZoom, LatLng center, LatLngBounds fitBounds) {
        // Qualified superclass call: CamsLoadTask is an inner class, so the fragment becomes its
        // enclosing instance and the inherited onPostExecute draws on that fragment.
        fragment.super(bounds, endPoint, usePost, hash);
        this.fragment = fragment;
        this.keepZoom = keepZoom;
        this.center = center;
        this.fitBounds = fitBounds;
    }
}
