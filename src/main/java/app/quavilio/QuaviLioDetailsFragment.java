/*
 * Shows a dialog describing the sensor held as the shared cache's current entry, titled with its
 * name and a sensor icon. Callers must set that entry before the dialog is created, because
 * onActivityCreated reads it once the dialog exists. onCreateView only inflates the layout.
 * Tapping the optional map button records the sensor app-wide and opens the map activity.
 */
package app.quavilio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.AppState;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.NamedLatLng;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.quavilio.QuaviLioMapActivity;
import it.zalledor.temporealeataf.R;

public class QuaviLioDetailsFragment extends DialogTitleFragment {
	public View rootView = null;
	/**
	 * When set, this is compared case-insensitively with the fully qualified names of the
	 * bookmarks and home screens; null matches neither.
	 */
	public String callerName = null;

	public GenericGeoPOI sensor = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.getArguments();
		// A null current entry would make the title lookup on the next line throw.
		sensor = MapDataCache.getInstance().poiOther.current;

		this.getDialog().setTitle(sensor.getName());

		this.getDialog().setCanceledOnTouchOutside(true);

		((TextView) this.getDialog().findViewById(android.R.id.title))
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.traffic_sensor, 0, 0, 0);

		((TextView) this.getDialog().findViewById(android.R.id.title))
				.setCompoundDrawablePadding(getResources().getInteger(
						R.integer.parameters__dialog_icon_padding));
		WebView web = ((WebView) this.getDialog().findViewById(
				R.id.traffic_sensor_details__info));
		getResources();
		// The body is loaded as an HTML string with no base URL; its background is then made
		// transparent so the dialog's own background shows through.
		web.loadDataWithBaseURL(
				null,
				"-", "text/html", "UTF-8", null);
		this.getDialog().findViewById(R.id.traffic_sensor_details__info)
				.setBackgroundColor(Color.TRANSPARENT);

		// the map button is shown on single pane, or when opened from the bookmarks or home screens
		if (!hasTwoPanes
				|| (callerName != null && (callerName
						.equalsIgnoreCase(BookmarksHome.class.getName()) || callerName
						.equalsIgnoreCase(Home.class.getName())))) {
			((ImageView) this.getDialog().findViewById(
					R.id.traffic_sensor_details__map)).setVisibility(View.VISIBLE);
			((ImageView) this.getDialog().findViewById(
					R.id.traffic_sensor_details__map))
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							try {

								// Stores the position and name as the app-wide selected point, and
								// re-stores the sensor as the cache's current entry, before the
								// map activity starts.
								AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(
										sensor.getLocation(),
										sensor.getName());

								MapDataCache.getInstance().poiOther.current = sensor;

								Intent intent = new Intent(
										getActivity(),
										QuaviLioMapActivity.class);
								startActivity(intent);

							} catch (Exception e) {

								e.printStackTrace();

							}
						}
					});
		}
	}

	public static QuaviLioDetailsFragment newInstance() {

		return new QuaviLioDetailsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.traffic_sensor_details, container,
				false);
		return rootView;
	}

}
