package app.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import app.data.ServiceNames;
import it.zalledor.temporealeataf.R;

/**
 * Base class for map fragments. It provides common functionalities like:
 * <ul>
 * <li>loading of the map or retriving it if it has been already created.</li>
 * <li>configuration of the map, like assignment of the infoAdapter, type of
 * map,</li>
 * <li>management of no network connection case.</li>
 * </ul>
 * 
 */
public abstract class BaseMapFragment extends SupportMapFragment {

	/**
	 * Stays null until loadMap() obtains it, and is configured only on that first successful call.
	 */
	public app.maps.delegate.GoogleMapWrapper map;

	public float zoomLevel = -1;

	/*
	 * The map is requested both here and in onResume(); loadMap() only
	 * configures it the first time it is obtained.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMap();
	}


	
	/**
	 * Builds marker options from the selected point. If its name equals the current city's name,
	 * the "my position" string is used as well. Any exception is swallowed, and the options are
	 * returned as far as they were filled.
	 */
	public MarkerOptions createMarkerOptions() {

		MarkerOptions markerOptions = new MarkerOptions(); 
		try {
			if (!AppState.getInstance(getActivity()).selectedPoi.name.equals(AppState
					.getInstance(getActivity()).getCurrentCity().name)) {
				markerOptions
						.position(AppState.getInstance(getActivity()).selectedPoi.position)
						.title(AppState.getInstance(getActivity()).selectedPoi.name);
			} else { 
				markerOptions
						.position(AppState.getInstance(getActivity()).selectedPoi.position)
						.title(getString(R.string.global__my_position))
						.snippet(AppState.getInstance(getActivity()).selectedPoi.name); 
			}

			// The pushpin drawable is applied only when the default pushpin is turned off in the
			// resources.
			if (!(getResources().getBoolean(R.bool.parameters__use_default_pushpin))) {
				markerOptions.icon(app.gms.parcel.MapHelper.fromResourceId(R.drawable.pushpin));
			}

		} catch (Exception e) {
		}

		return markerOptions;

	}

	/**
	 * Does nothing while the map is already set. If a() returns null, a later call from
	 * onActivityCreated() or onResume() tries again.
	 */
	public void loadMap() {
		if (this.map == null ) {
			this.map = a(); 
			
			if (this.map != null) {
				this.map.setInfoWindowAdapter(new app.maps.delegate.GoogleMapWrapper.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(map.parcel.MapMarker marker) {
						return null;
					}

					@Override
					public View getInfoContents(map.parcel.MapMarker marker) {
						// Inflates info_window and puts the marker's title into its title
						// view.
						View v = getActivity().getLayoutInflater().inflate(
								R.layout.info_window, null);

						TextView tv = (TextView) v
								.findViewById(R.id.info_window__title);
						tv.setText(marker.getTitle());
						return v;

					}
				});

				this.map.getUiSettingsWrapper().setZoomControlsEnabled(false);
				this.map.setMapType(AppState.getInstance(getActivity())
						.getMapType());

				// Called after the adapter and map type are set, so subclasses get a configured
				// map.
				onMapLoaded();

				 
				// Only cities with a welroRen service reach this. A missing
				// UseNativeTrafficLayer parameter means true. Any value other than "true", in any
				// case, means false.
				if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen) != null){
					boolean useNativeTrafficLayer = true;
					if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen).getParameter("UseNativeTrafficLayer") != null){
						useNativeTrafficLayer = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen).getParameter("UseNativeTrafficLayer").value);
					}
					map.setTrafficEnabled(useNativeTrafficLayer);
				}				
				
			}
		}
	}

	/**
	 * This method is called once the map has been obtained and configured.
	 * It can be used to load map element and style them.
	 */
	public abstract void onMapLoaded();

	// Other names under which the subclasses show the no-network dialog.
	public void onLoadFailed() { showNoNetworkDialog(); }
	public void showLoadError() { showNoNetworkDialog(); }

	/**
	 * Offers the wireless settings screen or a close button. Exceptions are printed and not
	 * rethrown, so a failed dialog does not crash the caller.
	 */
	public void showNoNetworkDialog() {
		try {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),
					R.style.AppTheme_Dialog_Alert_F2m);

			String msg = getString(R.string.global__no_network_connection);

			builder.setMessage(msg);

			builder.setPositiveButton(R.string.global__wireless_settings,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});

			builder.setNegativeButton(R.string.global__close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			builder.create().show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
