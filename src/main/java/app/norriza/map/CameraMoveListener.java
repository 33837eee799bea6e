package app.norriza.map;

import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;

import app.map.AppState;
import app.data.MapDataCache;

import it.zalledor.temporealeataf.R;

/**
 * Starts a new search for the visible area on every camera move at or above the minimum zoom.
 * Below it, it only notifies the user, once per zoom change.
 */
public class CameraMoveListener implements c.c.b.a.q.b_2.g {
	private final NorriZaFragment fragment;
	
	public CameraMoveListener(NorriZaFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void a(CameraPosition position) {
		fragment.map.a(fragment.createMarkerOptions());
		
		// Skipped on the first callback after load, because lastZoom is still -1.
		if(fragment.lastZoom != -1 && 
				position.d >= fragment.getResources().getInteger(
				R.integer.electronic_gate__min_zoom_level)) {
			// Replaces any earlier task reference. The earlier task is not cancelled here.
			fragment.searchTask = fragment.new PoiSearchTask(
					fragment.map.c().a().g, 
					AppState.getInstance(fragment.getActivity()).getCurrentCity().getService("NorriZaList").url, 
					122, 
					fragment.getResources().getBoolean(R.bool.parameters__use_post_method), 
					c.c.b.a.i.g.a.b_2.e(fragment.getString(R.string.parameters__authentication_password)));
			// Cached so onMapLoaded can return to this position.
			MapDataCache.getInstance().cameraPosition = position;
			
			fragment.searchTask.execute();
		} else if 	(fragment.lastZoom != -1 && position.d < fragment.getResources().getInteger(
				R.integer.electronic_gate__min_zoom_level) 
				&& position.d != fragment.lastZoom)
		{
			if(fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();; 
			
			// Cached with the zoom raised to the minimum. For example, with a minimum of 14 and a
			// zoom-out to 12, the cached position is at 14 with the same target.
			MapDataCache.getInstance().cameraPosition = new CameraPosition(position.c_4, 
					fragment.getResources().getInteger(
							R.integer.electronic_gate__min_zoom_level), position.e, position.f_3);
			fragment.map.a();
		}
		
		// Updated last, so the comparisons above still see the previous zoom.
		fragment.lastZoom = position.d;
	}
}
