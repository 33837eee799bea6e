/*
 * Shows a dialog with the details of the park held in MapDataCache.parkFavorites.current and wires
 * up its action buttons. onCreateView inflates rootView, which onActivityCreated and updateViews
 * then fill. onActivityCreated shows the refresh, map, bookmark, directions and user-notification
 * buttons only when the current city's services, the configuration flags and the calling activity
 * allow them. The directions button loads the option labels, and the BookmarkDialogs picker hands
 * the chosen option to planJourney. planJourney builds a RequestInfo, stores it in
 * MapDataCache.tripState and opens DirectionsSettingsDialog. ParkRefreshTask reloads the park,
 * replaces it in the cached list, copies its values into the shown park and redraws the views.
 */
package app.welbevia;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.ServiceNames;
import app.park.tasks.ParkLoadTask;
import app.map.task.service.IdFilter;
import app.database.PoiBookmarkAdapter;
import app.directions.ui.DirectionsSettingsDialog;
import app.usernotification.UserNotificationDialog;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.welbevia.WelbeViaMapActivity;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

public class WelbeViaDetailsFragment extends DialogTitleFragment {
	/**
	 * Created in onActivityCreated; its onPlaceSelected calls planJourney, and it also shows the
	 * add-bookmark and POI options dialogs.
	 */
	public BookmarkDialogs directionsPicker;
	/**
	 * Holds the latest refresh so a new click or onDestroy can cancel it.
	 */
	public ParkRefreshTask refreshTask;
	public String[] directionOptions;

	/**
	 * Taken from the shared cache in onActivityCreated; a refresh copies new values into this same
	 * object before updateViews reads it again.
	 */
	public Park park;
	/**
	 * updateViews and the refresh task look up views through it, so onCreateView must have run
	 * first.
	 */
	public View rootView = null;

	/**
	 * Stays true unless the PagedWelbeVia service has a Bookmarks param that parses to false.
	 */
	public boolean showBookmarks = true;

	public RequestInfo requestInfo;
	/**
	 * Read from the CALLING_ACTIVITY argument; it decides whether the map and bookmark buttons are
	 * shown.
	 */
	public String callingActivity = null;
	/**
	 * True only when planning by string is off and the city has a journey planner service.
	 */
	public boolean showDirections = false;

	/**
	 * option indexes directionOptions, which is only filled by a click on the directions button.
	 * Bits 4, 1 and 2 of transportModes are added to the request type. The default 15 adds
	 * 4+1+2=7, and bit 8 is ignored.
	 */
	public void planJourney(String destination, LatLng pos, int option) {
		// Any exception, such as a non-numeric TransportModalityType, ends planning before the
		// dialog opens.
		try {
			requestInfo = new RequestInfo();
			int transportModes = 15; // default value

			/*
			 * check if the journey planner service has the needed parameter
			 */
			if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity()
					.getService(ServiceNames.journeyPlanner).findParam("TransportModalityType") != null)
				transportModes = Integer.parseInt(AppState.getInstance(
						getActivity().getApplicationContext()).getCurrentCity()
						.getService(ServiceNames.journeyPlanner).findParam("TransportModalityType").value);

			// The picked label is compared with the first two entries of the same array
			// directionOptions was loaded from; a label matching neither leaves requestInfo with
			// no origin or destination.
			if (directionOptions[option].equals(getResources().getStringArray(
					R.array.directions__get_directions_from_to_array)[0])) {
				// to here
				if ((transportModes & 4) > 0)
					requestInfo.setRequestType(requestInfo.getRequestType() + 4);

				if ((transportModes & 1) > 0)
					requestInfo.setRequestType(requestInfo.getRequestType() + 1);

				if ((transportModes & 2) > 0)
					requestInfo.setRequestType(requestInfo.getRequestType() + 2);

				// Only the destination, the place the picker reported, is set in this branch.
				requestInfo.setDestination(new JourneyLocation(pos, destination));
			} else if (directionOptions[option].equals(getResources().getStringArray(
					R.array.directions__get_directions_from_to_array)[1])) {
				// from here
				if ((transportModes & 4) > 0)
					requestInfo.setRequestType(4);

				// Since the 4 bit sets the type rather than adding to it, transportModes 15 yields
				// 4+1+2=7 here whatever the starting type.
				if ((transportModes & 1) > 0)
					requestInfo.setRequestType(requestInfo.getRequestType() + 1);

				if ((transportModes & 2) > 0)
					requestInfo.setRequestType(requestInfo.getRequestType() + 2);

				// start from the last selected place
				if (AppState.getInstance(getActivity()).ready)
					requestInfo.setOrigin(new JourneyLocation(
							AppState.getInstance(getActivity()).selectedPoi.position,
							AppState.getInstance(getActivity()).selectedPoi.label));

				// set the park as origin
				requestInfo.setOrigin(new JourneyLocation(park.getLocation(), park.getName()));

				// When the app state is ready, the last selected place becomes the destination.
				if (AppState.getInstance(getActivity()).ready)
					requestInfo.setDestination(new JourneyLocation(
							AppState.getInstance(getActivity()).selectedPoi.position,
							AppState.getInstance(getActivity()).selectedPoi.label));
			}

			// The request reaches the dialog through MapDataCache.tripState rather than as a
			// dialog argument.
			MapDataCache.getInstance().tripState.requestInfo = requestInfo;

			new DirectionsSettingsDialog().show(getFragmentManager(), DirectionsSettingsDialog.class
					.getName());
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle args = getArguments();

		// The current park must be set in the cache before this dialog is shown, because getName
		// is called on it next.
		park = MapDataCache.getInstance().parkFavorites.current;

		getDialog().setTitle(park.getName());

		// dialog can be canceled
		getDialog().setCanceledOnTouchOutside(true);
		((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bike_sharing, 0, 0, 0);
		((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));

		// Fills the capacity, tariff and operator labels from the cached park before any refresh.
		updateViews();

		// The option index passed to onPlaceSelected indexes directionOptions inside planJourney.
		directionsPicker = new BookmarkDialogs(getActivity()) {

			@Override
			public void onPlaceSelected(String destination, LatLng pos, int option) {
				planJourney(destination, pos, option);
			}

		};

		// ParkRefreshTask reads the DynamicWelbeVia service, so the refresh button is shown
		// only when that service exists and the park is dynamic.
		if (AppState.getInstance(getActivity()).getCurrentCity().getService("DynamicWelbeVia") != null
				&& park.isDynamic()) {
			ImageView refreshBtn = (ImageView) getDialog().findViewById(R.id.bike_sharing_details__refresh);
			refreshBtn.setVisibility(View.VISIBLE);
			refreshBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A refresh still running is cancelled, so refreshTask always refers to
						// the latest one.
						if (refreshTask != null)
							refreshTask.cancel(true);
						refreshTask = new ParkRefreshTask();
						refreshTask.execute();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}

		/*
		 * check if the bike sharing service has the needed parameter
		 */
		if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity()
				.getService("PagedWelbeVia").findParam("Bookmarks") != null)
			showBookmarks = Boolean.parseBoolean(AppState.getInstance(
					getActivity().getApplicationContext()).getCurrentCity()
					.getService("PagedWelbeVia").findParam("Bookmarks").value);


		if (args != null && args.getString("CALLING_ACTIVITY") != null)
			callingActivity = args.getString("CALLING_ACTIVITY");

		// Show the map button on a single pane, or when called from the bookmarks or home screen
		if (!hasTwoPanes
				|| (callingActivity != null
						&& (callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || callingActivity
								.equalsIgnoreCase(Home.class.getName())))) {
			// On click, the park becomes both the selected place and the current park before
			// WelbeViaMapActivity starts.
			ImageView map = (ImageView) getDialog().findViewById(R.id.bike_sharing_details__map);
			map.setVisibility(View.VISIBLE);
			map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(park.getLocation(),
								park.getName());

						MapDataCache.getInstance().parkFavorites.current = park;
						Intent intent = new Intent(getActivity(), WelbeViaMapActivity.class);
						startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}

		if (showBookmarks
				&& (callingActivity == null
						|| (callingActivity != null && !callingActivity
								.equalsIgnoreCase(BookmarksHome.class.getName())))) {
			ImageView bookmarks = (ImageView) getDialog().findViewById(
					R.id.bike_sharing_details__bookmarks);
			bookmarks.setVisibility(View.VISIBLE);
			Cursor c = null;
			boolean forceDisable = false;
			PoiBookmarkAdapter poiBookmarks = new PoiBookmarkAdapter(getActivity());
			try {
				poiBookmarks.open();
				// Looks up an existing bookmark for this park id with type 8; a match greys the
				// button and leaves it without a click listener.
				c = poiBookmarks.fetchPoi(park.getId(), 8);
				if (c.getCount() != 0) {
					forceDisable = true;
				}
			} catch (Exception ex) {
				if (ex.getMessage() != null) {
					this.getClass().getName();
					ex.getMessage();
				}
			} finally {
				// The cursor and database are closed whether or not the lookup threw.
				if (c != null)
					c.close();
				poiBookmarks.database.close();
			}

			if (forceDisable) {
				// Disable bookmark
				bookmarks.setColorFilter(Color.GRAY);
			} else {
				bookmarks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							directionsPicker.showAddBookmarkDialog(park.getId(), park.getName(),
									8, park.getLocation());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}

		// planJourney reads the journey planner service again, so this check keeps the button
		// hidden when that service is missing.
		showDirections = !getResources().getBoolean(R.bool.parameters__plan_a_journey_by_string)
				&& AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity()
						.getService(ServiceNames.journeyPlanner) != null;

		if (showDirections) {
			ImageView directions = (ImageView) getDialog().findViewById(
					R.id.bike_sharing_details__directions);
			directions.setVisibility(View.VISIBLE);
			directions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The labels are loaded at click time so planJourney can match the
						// picker's index against them.
						directionOptions = getResources().getStringArray(
								R.array.directions__get_directions_from_to_array);
						park.getId();
						directionsPicker.showPoiOptionsDialog(park.getName(), park.getLocation());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}

		// check if user notifications are enabled and doable for the current service
		if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity()
				.getService("UserNotificationInsert") != null
				&& IdFilter.contains(5)) {
			// The service id 5 tested here is the same one shouldSendNotification checks and the
			// bundle carries.
			rootView.findViewById(R.id.bike_sharing_details__usernotification).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.bike_sharing_details__usernotification).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// When sending is not yet allowed, a short toast is shown instead
								// of the dialog.
								if (AppState.getInstance(getActivity()).shouldSendNotification(5)) {
									UserNotificationDialog pd = new UserNotificationDialog();
									Bundle bundle = new Bundle();
									bundle.putInt("USER_NOTIFICATION_SERVICE_ID", 5);
									bundle.putString("USER_NOTIFICATION_OBJECT_ID", park.getId());
									bundle.putString("USER_NOTIFICATION_OBJECT_NAME", park.getName());
									pd.setArguments(bundle);
									pd.show(getActivity().getSupportFragmentManager(),
											WelbeViaDetailsFragment.class.getName());
								} else
									Toast.makeText(getActivity().getApplicationContext(),
											R.string.usernotification_send_too_soon, Toast.LENGTH_SHORT)
											.show();
							} catch (Exception ex) {
							}
						}
					});
		}
	}

	/**
	 * Passes 4096 and reads DynamicWelbeVia, so it is only built when the refresh button is
	 * visible.
	 */
	public class ParkRefreshTask extends ParkLoadTask {
		/**
		 * Passes the shown park object itself, the DynamicWelbeVia URL and a password hash from
		 * hashWithTimeBucket.
		 */
		public ParkRefreshTask() {
			super(WelbeViaDetailsFragment.this.park, AppState.getInstance(getActivity()).getCurrentCity()
					.getService("DynamicWelbeVia").url, 4096,
					getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket
					(getString(R.string.parameters__authentication_password)));
		}

		@Override
		public void onBeforeLoad() {
			// The loading row is looked up each time and shown only if the layout contains it.
			if ((LinearLayout) rootView.findViewById(R.id.bike_sharing_details__loading) != null)
				((LinearLayout) rootView.findViewById(R.id.bike_sharing_details__loading))
						.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(Park result) {
			Park refresh = (Park) result;
			// The loading row is hidden before the result is checked, so it also disappears after
			// a failed load.
			if ((LinearLayout) rootView.findViewById(R.id.bike_sharing_details__loading) != null)
				((LinearLayout) rootView.findViewById(R.id.bike_sharing_details__loading))
						.setVisibility(View.GONE);

			// A null result shows the no-network dialog instead of updating the views.
			if (refresh != null) {
				// indexOf relies on Park.equals. When the park is not in the cached list, neither
				// the list nor the shown park changes, but the views are still redrawn.
				int i = MapDataCache.getInstance().parkFavorites.result.second.indexOf(park);
				if (i != -1) {
					MapDataCache.getInstance().parkFavorites.result.second.set(i, refresh);
					// update current object too
					park.setCount(refresh.getCount());
					park.setFreeSlots(refresh.getFreeSlots());
					park.setEnabled(refresh.getEnabled());
					park.setRatingCount(refresh.getRatingCount());
					park.setTimeTable(refresh.getTimeTable());
					park.setToll(refresh.getToll());
					park.setType(refresh.getType());
					park.setDynamic(refresh.isDynamic());
					park.setOperator(refresh.getOperator());
				}
				updateViews();
			} else
				WelbeViaDetailsFragment.this.showNoNetworkDialog();
		}
	}

	public void updateViews() {
		String capacity = null;

		// A count of zero shows the retrieve-error text and hides the bikes label.
		if (park.getCount() != 0) {
			// For a dynamic park with count 20 and rating count 8, the capacity text gets 8 and
			// 20, and the bikes label gets 20 - 8 = 12.
			if (park.isDynamic()) {
				capacity = String.format(getString(R.string.bike_sharing__capacity),
						park.getRatingCount(), park.getCount());
				((TextView) rootView.findViewById(R.id.bike_sharing_details__capacity_bikes_lbl))
						.setText(String.format(getString(R.string.bike_sharing__capacity_bikes),
								park.getCount() - park.getRatingCount()));
				((TextView) rootView.findViewById(R.id.bike_sharing_details__capacity_bikes_lbl)).
						setVisibility(View.VISIBLE);
			} else {
				capacity = String.format(getString(R.string.bike_sharing__capacity_no_realtime),
						park.getCount());
				((TextView) rootView.findViewById(R.id.bike_sharing_details__capacity_bikes_lbl)).
						setVisibility(View.GONE);
			}
			((TextView) rootView.findViewById(R.id.bike_sharing_details__capacity_lbl)).setText(capacity);
		} else {
			((TextView) rootView.findViewById(R.id.bike_sharing_details__capacity_lbl)).setText(R.string.global__retrive_data_error);
			((TextView) rootView.findViewById(R.id.bike_sharing_details__capacity_bikes_lbl)).
					setVisibility(View.GONE);
		}

		// A null or "-" timetable hides the tariffs label. The operator label falls back to "-"
		// when the operator is null.
		if (park.getTimeTable() == null || park.getTimeTable().equals("-"))
			rootView.findViewById(R.id.bike_sharing_details__tariffs_lbl).setVisibility(View.GONE);
		else
			((TextView) rootView.findViewById(R.id.bike_sharing_details__tariffs_lbl))
					.setText(park.getTimeTable());

		((TextView) rootView.findViewById(R.id.bike_sharing_details__operator_lbl))
				.setText(park.getOperator() != null ? String.format(getString(R.string.bike_sharing__operator),
						park.getOperator()) : "-");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the reference is kept for the view lookups
		// in updateViews and the refresh task.
		rootView = inflater.inflate(R.layout.bike_sharing_details, container, false);

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Cancels the most recent refresh; earlier ones are cancelled when a new one starts.
		if (refreshTask != null)
			refreshTask.cancel(true);

		super.onDestroy();
	}
}
