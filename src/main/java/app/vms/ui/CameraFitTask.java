package app.vms.ui;

import app.data.MapDataCache;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Loads like VmsLoadTask, then positions the camera. Strict mode keeps the cached zoom, tilt and
 * bearing around the centre. Otherwise, or when no camera is cached, it fits fitBounds with no
 * padding.
 */
class CameraFitTask extends VmsMapFragment.VmsLoadTask {

	private final VmsMapFragment fragment;
	private final boolean keepZoom;
	private final LatLng center;
	private final LatLngBounds fitBounds;

	CameraFitTask(VmsMapFragment vmsMapFragment, LatLngBounds bounds, String baseUrl, boolean usePostMethod, String password, boolean strictCameraPositioning, LatLng center, LatLngBounds fitBounds) {
		vmsMapFragment.super(bounds, baseUrl, usePostMethod, password);
		this.fragment = vmsMapFragment;
		this.keepZoom = strictCameraPositioning;
		this.center = center;
		this.fitBounds = fitBounds;
	}

	@Override
	public void onPostExecute(ArrayList<Vms> results) {
		// The camera moves even when results are null.
		super.onPostExecute(results);
		// Detached so the moves below start no new request; it is reattached at the end.
		VmsMapFragment.getMapView(fragment).a((c.c.b.a.q.b_2.g) null);
		if (keepZoom && MapDataCache.getInstance().cameraPosition != null) {
			fragment.map.a(
					c.c.b.a.i.g.a.b_2.a(
							new CameraPosition(center, 
									MapDataCache.getInstance().cameraPosition.d, 
									MapDataCache.getInstance().cameraPosition.e, 
									MapDataCache.getInstance().cameraPosition.f_3)));
		} else {
			fragment.map.a(
					c.c.b.a.i.g.a.b_2.a(fitBounds, 
							0));
		}
		// A fit below the minimum zoom is raised to the minimum, both in the cache and on the map.
		if (fragment.map.b().d < 
				fragment.getResources().getInteger(R.integer.vms__min_zoom_level)) {
			// just update camera position to reflect the minimum zoom level
			MapDataCache.getInstance().cameraPosition = new CameraPosition(
					fragment.map.b().c_4, 
					fragment.getResources().getInteger(R.integer.vms__min_zoom_level), 
					fragment.map.b().e, 
					fragment.map.b().f_3);
			fragment.map.a(c.c.b.a.i.g.a.b_2.a(MapDataCache.getInstance().cameraPosition));
		}
		fragment.map.a(fragment.createCameraListener());
	}
}
