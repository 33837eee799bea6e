package app.map2;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class SearchAreaTask extends PoiMapFragment.PoiLoadTask {
	private final PoiMapFragment fragment;
	private final boolean restoreCamera;
	private final LatLng center;
	private final LatLngBounds visibleBounds;

	public SearchAreaTask(PoiMapFragment fragment, LatLngBounds bounds, String service,
			int category, boolean usePost, String hashedPassword,
			boolean restoreCamera, LatLng center, LatLngBounds visibleBounds) {
		fragment.super(bounds, service, category, usePost, hashedPassword);
		this.fragment = fragment;
		this.restoreCamera = restoreCamera;
		this.center = center;
		this.visibleBounds = visibleBounds;
	}

	@Override
	public void onPostExecute(ArrayList<GenericGeoPOI> pois) {
		super.onPostExecute(pois);

		// The camera listener is detached so the moves below do not start another load.
		fragment.map.a((c.c.b.a.q.b_2.g) null);

		// With restoreCamera set, it centres on the requested point and keeps the cached zoom,
		// tilt and bearing. Otherwise it fits the search bounds.
		if (restoreCamera && MapDataCache.getInstance().cameraPosition != null) {
			fragment.map.a(c.c.b.a.i.g.a.b_2.a(new CameraPosition(
					center, MapDataCache.getInstance().cameraPosition.zoom,
					MapDataCache.getInstance().cameraPosition.tilt,
					MapDataCache.getInstance().cameraPosition.bearing)));
		} else
			fragment.map.a(c.c.b.a.i.g.a.b_2.a(visibleBounds, 0));

		// If the resulting zoom is below the minimum, it is raised to the minimum so later camera
		// events load rather than clear.
		if (fragment.map.b().zoom < fragment.getResources().getInteger(R.integer.wifi__min_zoom_level)) {
			MapDataCache.getInstance().cameraPosition = new CameraPosition(fragment.map.b().target,
					fragment.getResources().getInteger(R.integer.wifi__min_zoom_level),
					fragment.map.b().tilt,
					fragment.map.b().bearing);

			fragment.map.a(c.c.b.a.i.g.a.b_2.a(MapDataCache.getInstance().cameraPosition));
		}

		// Re-attached last, after every camera move in this method.
		fragment.map.a(fragment.newCameraListener());
	}
}
