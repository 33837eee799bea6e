/*
 * Dialog fragment that shows one charging station, taken from the shared cache's
 * poiAlerts.current, with a title icon, an info web view and buttons that appear only when
 * allowed. The map button makes the station AppState's selected point and opens the charging
 * station map activity. The directions button opens the bookmark options dialog, whose choice
 * comes back through requestDirections to build a RequestInfo that is put in the shared trip state
 * before the directions settings dialog opens. The user notification button opens a report dialog
 * carrying service id 6 and the station's id and name. onCreateView must run before
 * onActivityCreated, since the latter uses contentView.
 */
package app.chargingstation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.Marker;
import app.data.NamedLatLng;
import app.data.ServiceNames;
import app.map.task.service.IdFilter;
import app.directions.ui.DirectionsSettingsDialog;
import app.usernotification.UserNotificationDialog;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.chargingstation.ChargingStationMapActivity;
import it.zalledor.temporealeataf.R;

/**
 *
 * ChargingStationDetailsFragment shows info about single charging station.
 *
 *
 */
public class ChargingStationDetailsFragment extends DialogTitleFragment implements
		Marker {

	/**
	 * Labels from the directions from/to array, loaded when the directions button is tapped;
	 * requestDirections indexes it with the selected option, so it must be filled first.
	 */
	public String[] directionTypes;
	public BookmarkDialogs bookmarkDialogs;
	/**
	 * Last request built by requestDirections; the same object is also put in the trip state.
	 */
	public RequestInfo requestInfo;
	/**
	 * Layout inflated in onCreateView; onActivityCreated looks up the notification button in it.
	 */
	public View contentView = null;
	public String callerClassName = null;
	/**
	 * Station shown by this dialog, read from the cache in onActivityCreated.
	 */
	public GenericGeoPOI poi = null;
	public boolean directionsEnabled = false;

	/**
	 * Builds a directions request for the option picked in the bookmark options dialog, stores it
	 * in the shared trip state and opens the directions settings dialog. Any exception is
	 * printed to the log, and on failure no dialog appears.
	 */
	public void requestDirections(String destinationName, LatLng destination, int selectedDirectionType) {
		try {
			requestInfo = new RequestInfo();
			// Default 15 sets bits 1, 2, 4 and 8. A TransportModalityType parameter on the journey
			// planner service replaces it, and a non-numeric value throws into the catch below.
			int transport = 15;
			if (AppState.getInstance(getActivity().getApplicationContext())
					.getCurrentCity().getService(ServiceNames.journeyPlanner)
					.getParameter("TransportModalityType") != null) {
				transport = Integer.parseInt(AppState.getInstance(
						getActivity().getApplicationContext())
						.getCurrentCity().getService(ServiceNames.journeyPlanner)
						.getParameter("TransportModalityType").value);
			}

			// Option 0 goes from the selected point to this station: type 8 when bit 8 is set, and
			// the origin is set only when AppState is ready.
			if (directionTypes[selectedDirectionType].equals(getResources()
					.getStringArray(
							R.array.directions__get_directions_from_to_array)[0])) {
				if ((transport & 8) > 0) {
					requestInfo.setRequestType(8);
				}
				if (AppState.getInstance(getActivity()).ready) {
					requestInfo.setOrigin(new JourneyLocation(
							AppState.getInstance(getActivity()).selectedPoi.position,
							AppState.getInstance(getActivity()).selectedPoi.label));
				}

				requestInfo.setDestination(new JourneyLocation(destination,
						destinationName));
			} else if (directionTypes[selectedDirectionType]
					.equals(getResources()
							.getStringArray(
									R.array.directions__get_directions_from_to_array)[1])) {
				// Option 1 goes from this station to the selected point. Bit 4 sets type 4 and bit
				// 1 then adds 1, so the default 15 gives type 5.
				if ((transport & 4) > 0) {
					requestInfo
							.setRequestType(4);
				}
				if ((transport & 1) > 0) {
					requestInfo.setRequestType(requestInfo.getRequestType()
							+ 1);
				}

				requestInfo.setOrigin(new JourneyLocation(poi.getLocation(),
						poi.getName()));
				if (AppState.getInstance(getActivity()).ready) {
					requestInfo.setDestination(new JourneyLocation(
							AppState.getInstance(getActivity()).selectedPoi.position,
							AppState.getInstance(getActivity()).selectedPoi.label));
				}
			}
			MapDataCache.getInstance().tripState.requestInfo = requestInfo;
			DirectionsSettingsDialog directionsDialog = new DirectionsSettingsDialog();
			directionsDialog.show(getFragmentManager(),
					DirectionsSettingsDialog.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getArguments();
		// The station comes from the shared cache, not from the arguments; PoiListFragment sets
		// poiAlerts.current before showing this dialog.
		poi = MapDataCache.getInstance().poiAlerts.current;

		getDialog().setTitle(poi.getName());
		getDialog().setCanceledOnTouchOutside(true);
		((TextView) getDialog().findViewById(android.R.id.title))
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.charging_station, 0, 0, 0);
		((TextView) getDialog().findViewById(android.R.id.title))
				.setCompoundDrawablePadding(getResources().getInteger(
						R.integer.parameters__dialog_icon_padding));

		WebView infoView = ((WebView) getDialog().findViewById(
				R.id.charging_station_details__info));
		String mimeType = "text/html";
		String encoding = "UTF-8";
		getResources();
		// The info view gets a fixed placeholder loaded as HTML with no base URL, and its
		// background is made transparent.
		String html = "-";
		infoView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
		getDialog().findViewById(R.id.charging_station_details__info)
				.setBackgroundColor(Color.TRANSPARENT);

		// The chosen bookmark option, with its name and location, goes back to requestDirections
		// together with its index.
		bookmarkDialogs = new BookmarkDialogs(getActivity()) {
			@Override
			public void onPlaceSelected(String name, LatLng location, int selected) {
				requestDirections(name, location, selected);
			}
		};

		// The map button appears in single pane, or when the caller is BookmarksHome or
		// Home (compared ignoring case). In two panes with no caller name, it stays hidden.
		if (((hasTwoPanes) && (callerClassName != null) && (callerClassName
				.equalsIgnoreCase(BookmarksHome.class.getName()) || callerClassName
				.equalsIgnoreCase(Home.class.getName())))
				|| (!hasTwoPanes)) {
			final ImageView stopsMap = (ImageView) getDialog().findViewById(
					R.id.charging_station_details__map);
			stopsMap.setVisibility(View.VISIBLE);
			stopsMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The station is stored both as the selected point and as the cache's
						// current item before the map activity starts; any failure is only logged.
						AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(
								poi.getLocation(), poi.getName());

						MapDataCache.getInstance().poiAlerts.current = poi;

						Intent mapIntent = new Intent(getActivity(),
								ChargingStationMapActivity.class);

						startActivity(mapIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// The directions button shows only when plan-by-string is off and the current city has a
		// journey planner service.
		directionsEnabled = !getResources().getBoolean(
				R.bool.parameters__plan_a_journey_by_string)
				&& AppState
						.getInstance(getActivity().getApplicationContext())
						.getCurrentCity()
						.getService(ServiceNames.journeyPlanner) != null;

		if (directionsEnabled) {
			final ImageView getDirections = (ImageView) getDialog()
					.findViewById(R.id.charging_station_details__directions);
			getDirections.setVisibility(View.VISIBLE);
			getDirections.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Loaded here because requestDirections compares the picked label against
						// entries 0 and 1 of this array.
						directionTypes = getResources()
								.getStringArray(
										R.array.directions__get_directions_from_to_array);

						poi.getId();
						bookmarkDialogs.showPoiOptionsDialog(poi.getName(),
								poi.getLocation());

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		// The notification button needs the city's UserNotificationInsert service and id 6 in
		// IdFilter; it is found on contentView rather than through the dialog.
		if ((AppState.getInstance(getActivity().getApplicationContext())
				.getCurrentCity().getService("UserNotificationInsert") != null)
				&& (IdFilter.contains(6))) {
			contentView
					.findViewById(
							R.id.charging_station_details__usernotification)
					.setVisibility(View.VISIBLE);
			contentView
					.findViewById(
							R.id.charging_station_details__usernotification)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// create an instance of the dialog fragment and
							// show it
							UserNotificationDialog dialog = new UserNotificationDialog();
							Bundle args = new Bundle();
							args.putInt(
									"USER_NOTIFICATION_SERVICE_ID",
									6);
							args.putString(
									"USER_NOTIFICATION_OBJECT_ID",
									poi.getId());
							args.putString(
									"USER_NOTIFICATION_OBJECT_NAME",
									poi.getName());
							dialog.setArguments(args);
							dialog.show(
									getActivity().getSupportFragmentManager(),
									ChargingStationDetailsFragment.class
											.getName());
						}
					});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in contentView so that onActivityCreated can reach the notification button.
		contentView = inflater.inflate(R.layout.charging_station_details,
				container, false);

		return contentView;
	}

}
