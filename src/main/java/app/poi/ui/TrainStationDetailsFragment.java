/*
 * Builds a station details dialog from the station in MapDataCache.genericPois.current.
 * onCreateView inflates the layout into mRootView. onActivityCreated, which needs that root, fills
 * the title, address and optional web link, and reveals the map, bookmark and directions buttons
 * according to city service parameters, resources, the inherited two-pane flag and the
 * CALLING_ACTIVITY argument. Each button has an inner click listener that reads poi. The
 * directions button opens the BookmarkDialogs place options, and the chosen place comes back
 * through onPlaceSelected to planJourney, which fills a RequestInfo, stores it in
 * MapDataCache.tripState and opens DirectionsSettingsDialog.
 */
package app.poi.ui;

import androidx.core.text.HtmlCompat;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.ServiceNames;
import app.database.PoiBookmarkAdapter;
import app.directions.ui.DirectionsSettingsDialog;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.trainstation.TrainStationMapActivity;
import it.zalledor.temporealeataf.R;

/**
 * Details dialog for the station held in MapDataCache.genericPois.current. Map, bookmark and
 * directions buttons appear depending on configuration and on the calling activity.
 */
public class TrainStationDetailsFragment extends DialogTitleFragment {
    /**
     * Labels of the from/to directions options, read from resources when the directions button is
     * clicked. planJourney indexes them by option, so they must be loaded before planJourney runs.
     */
    public String[] directionLabels;

    /**
     * Created in onActivityCreated with onPlaceSelected routed to planJourney; both the directions
     * and the bookmark listeners use it.
     */
    public BookmarkDialogs bookmarkDialogs;

    /**
     * Root of the inflated layout, set in onCreateView. onActivityCreated reads the address and
     * link views from it, while the buttons are looked up through the dialog.
     */
    public View mRootView = null;

    /**
     * Journey request rebuilt on every planJourney call and then left in MapDataCache.tripState.
     */
    public RequestInfo requestInfo;

    /**
     * Written once in onActivityCreated and read there to decide whether the directions button is
     * shown.
     */
    public boolean directionsEnabled = false;

    /**
     * Station shown by the dialog, taken from MapDataCache.genericPois.current in
     * onActivityCreated; the listeners and planJourney all read it.
     */
    public GenericGeoPOI poi = null;

    /**
     * Class name passed as the CALLING_ACTIVITY argument; it decides whether the map and bookmark
     * buttons appear.
     */
    public String callingActivity = null;

    /**
     * Defaults to true; when the PagedTrainStation service has a Bookmarks parameter, that
     * parameter overrides it.
     */
    public boolean bookmarksEnabled = true;

    /**
     * Handles the directions button: it shows the place options dialog for this station's name and
     * location, and any exception is printed and ends the click.
     */
    public class DirectionsMapVisibilityOnClickListener implements View.OnClickListener {
        public DirectionsMapVisibilityOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            try {
                // Loading the labels before the dialog opens lets planJourney index them when the
                // dialog later calls onPlaceSelected.
                TrainStationDetailsFragment.this.directionLabels = TrainStationDetailsFragment.this.getResources().getStringArray(R.array.directions__get_directions_from_to_array);
                BookmarkDialogs bookmarkDialogs = TrainStationDetailsFragment.this.bookmarkDialogs;
                TrainStationDetailsFragment.this.poi.getId();
                bookmarkDialogs.showPoiOptionsDialog(TrainStationDetailsFragment.this.poi.getName(), TrainStationDetailsFragment.this.poi.getLocation());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles the map button. The intent carries no extras, so the station reaches
     * TrainStationMapActivity only through AppState.selectedPoi and genericPois.current, which are
     * set first.
     */
    public class DisplayMapOnClickListener implements View.OnClickListener {
        public DisplayMapOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            try {
                AppState.getInstance(TrainStationDetailsFragment.this.getActivity()).selectedPoi = new NamedLatLng(TrainStationDetailsFragment.this.poi.getLocation(), TrainStationDetailsFragment.this.poi.getName());
                MapDataCache.getInstance().genericPois.current = TrainStationDetailsFragment.this.poi;
                Intent intent = new Intent(TrainStationDetailsFragment.this.getActivity(), TrainStationMapActivity.class);
                TrainStationDetailsFragment.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles the bookmark button, which gets this listener only when the station is not yet
     * bookmarked. It passes type code 108, the same code fetchPoi uses in onActivityCreated to
     * find an existing bookmark.
     */
    public class AddBookmarkOnClickListener implements View.OnClickListener {
        public AddBookmarkOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            try {
                TrainStationDetailsFragment.this.bookmarkDialogs.showAddBookmarkDialog(TrainStationDetailsFragment.this.poi.getId(), TrainStationDetailsFragment.this.poi.getName(), 108, TrainStationDetailsFragment.this.poi.getLocation());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * option indexes directionLabels. Option 0 plans from the app's selected place to the given place;
     * option 1 plans from this station to the selected place. Any other option leaves origin and
     * destination unset. Any exception, including a bad TransportModalityType, ends planning
     * without showing DirectionsSettingsDialog.
     */
    public void planJourney(String placeName, LatLng latLng, int option) {
        try {
            // A fresh request on each call, so nothing from an earlier plan carries over.
            this.requestInfo = new RequestInfo();
            // Bit mask of the transport modalities offered by the journey planner
            int transportModalities = 15;
            // Without a TransportModalityType parameter, the mask stays 15 (bits 1, 2, 4 and 8
            // set) and the request type keeps the RequestInfo default; with one, the parsed value
            // becomes both the mask and the request type.
            if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType") != null) {
                transportModalities = Integer.parseInt(AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType").value);
                this.requestInfo.setRequestType(transportModalities);
            }
            // Option 0: if bit 8 is in the mask, the type becomes exactly 8. For example, the
            // default mask 15 gives 8, while a parameter of 5 keeps type 5.
            if (this.directionLabels[option].equals(getResources().getStringArray(R.array.directions__get_directions_from_to_array)[0])) {
                if ((transportModalities & 8) > 0) {
                    this.requestInfo.setRequestType(8);
                }
                // The origin is set only when AppState is ready; otherwise the dialog opens with
                // only the destination set.
                if (AppState.getInstance(getActivity()).ready) {
                    AppState appState = AppState.getInstance(getActivity());
                    this.requestInfo.setOrigin(new JourneyLocation(appState.selectedPoi.position, appState.selectedPoi.label));
                }
                this.requestInfo.setDestination(new JourneyLocation(latLng, placeName));
            } else if (this.directionLabels[option].equals(getResources().getStringArray(R.array.directions__get_directions_from_to_array)[1])) {
                // Option 1: bit 4 sets type 4, then bit 1 adds 1. For example, mask 15 or 5 gives
                // 4 + 1 = 5.
                if ((transportModalities & 4) > 0) {
                    this.requestInfo.setRequestType(4);
                }
                if ((transportModalities & 1) > 0) {
                    this.requestInfo.setRequestType(this.requestInfo.getRequestType() + 1);
                }
                this.requestInfo.setOrigin(new JourneyLocation(this.poi.getLocation(), this.poi.getName()));
                if (AppState.getInstance(getActivity()).ready) {
                    AppState appState = AppState.getInstance(getActivity());
                    this.requestInfo.setDestination(new JourneyLocation(appState.selectedPoi.position, appState.selectedPoi.label));
                }
            }
            // Stored before the dialog is shown; the dialog is created without arguments, so the
            // request is handed over only through this shared slot.
            MapDataCache.getInstance().tripState.requestInfo = this.requestInfo;
            new DirectionsSettingsDialog().show(getFragmentManager(), DirectionsSettingsDialog.class.getName());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Relies on onCreateView having set mRootView and on genericPois.current holding the station,
     * since that station's name becomes the title at once.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        this.poi = MapDataCache.getInstance().genericPois.current;
        getDialog().setTitle(this.poi.getName());
        getDialog().setCanceledOnTouchOutside(true);
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.train_station, 0, 0, 0);
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));
        ((TextView) this.mRootView.findViewById(R.id.train_station_details__address)).setText(this.poi.getAddress());
        // The link row and its caption are shown only for a non-empty URL. The URL is wrapped in
        // an anchor around the train_station__url_displaytext string, and LinkMovementMethod makes
        // that anchor clickable.
        if (!(this.poi.getUrl() == null || this.poi.getUrl().equals(""))) {
            this.mRootView.findViewById(R.id.train_station_details__link).setVisibility(View.VISIBLE);
            this.mRootView.findViewById(R.id.train_station_details__text).setVisibility(View.VISIBLE);
            ((TextView) this.mRootView.findViewById(R.id.train_station_details__link)).setMovementMethod(LinkMovementMethod.getInstance());
            StringBuilder sb = new StringBuilder();
            sb.append("<a href=\"");
            sb.append(this.poi.getUrl());
            sb.append("\">");
            String unclosedLink = sb.toString() + getString(R.string.train_station__url_displaytext);
            String linkHtml = unclosedLink + "</a>";
            ((TextView) this.mRootView.findViewById(R.id.train_station_details__link)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) this.mRootView.findViewById(R.id.train_station_details__link)).setText(HtmlCompat.fromHtml(linkHtml, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        // The option index given to onPlaceSelected is the index planJourney looks up in
        // directionLabels.
        this.bookmarkDialogs = new BookmarkDialogs(getActivity()) {
            @Override
            public void onPlaceSelected(String placeName, LatLng latLng, int option) {
                TrainStationDetailsFragment.this.planJourney(placeName, latLng, option);
            }
        };
        if (AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation").getParameter("Bookmarks") != null) {
            // Per Boolean.parseBoolean, any value other than "true" (ignoring case) turns
            // bookmarking off.
            this.bookmarksEnabled = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation").getParameter("Bookmarks").value);
        }
        // Missing arguments or a missing key leave callingActivity null.
        if (!(arguments == null || arguments.getString("CALLING_ACTIVITY") == null)) {
            this.callingActivity = arguments.getString("CALLING_ACTIVITY");
        }
        int bookmarked = 0;
        // The map button shows in a single-pane layout, or in any layout when the dialog was
        // opened from BookmarksHome or Home.
        if (!this.hasTwoPanes || (this.callingActivity != null && (this.callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || this.callingActivity.equalsIgnoreCase(Home.class.getName())))) {
            (getDialog().findViewById(R.id.train_station_details__map)).setVisibility(View.VISIBLE);
            (getDialog().findViewById(R.id.train_station_details__map)).setOnClickListener(new DisplayMapOnClickListener());
        }
        if (this.bookmarksEnabled) {
            String caller = this.callingActivity;
            // The bookmark button is hidden only when the dialog was opened from BookmarksHome; a
            // null caller is treated like any other caller.
            if (caller == null || (caller != null && !caller.equalsIgnoreCase(BookmarksHome.class.getName()))) {
                (getDialog().findViewById(R.id.train_station_details__bookmarks)).setVisibility(View.VISIBLE);
                PoiBookmarkAdapter poiBookmarkAdapter = new PoiBookmarkAdapter(getActivity());
                Cursor cursor = null;
                // bookmarked becomes 1 when the station is already bookmarked
                try {
                    poiBookmarkAdapter.open();
                    // Looks for a bookmark under this station's id with type 108; a non-empty
                    // cursor means it is already saved.
                    cursor = poiBookmarkAdapter.fetchPoi(this.poi.getId(), 108);
                    if (cursor.getCount() != 0) {
                        bookmarked = 1;
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        getClass().getName();
                        e.getMessage();
                    }
                } catch (Throwable th) {
                    // Exceptions are caught above, so this branch sees only other throwables; it
                    // closes the cursor and database before rethrowing.
                    if (cursor != null) {
                        cursor.close();
                    }
                    poiBookmarkAdapter.dbHelper.close();
                    throw th;
                }
                // Reached after success or a caught Exception; the cursor is still null if open or
                // fetchPoi failed.
                if (cursor != null) {
                    cursor.close();
                }
                poiBookmarkAdapter.dbHelper.close();
                // An already bookmarked station gets a gray icon and no click listener, so it
                // cannot be added again from here.
                if (bookmarked != 0) {
                    ((ImageView) getDialog().findViewById(R.id.train_station_details__bookmarks)).setColorFilter(Color.GRAY);
                } else {
                    (getDialog().findViewById(R.id.train_station_details__bookmarks)).setOnClickListener(new AddBookmarkOnClickListener());
                }
            }
        }
        boolean directionsEnabled = true;
        // Directions are off when planning by string is configured or when the current city has no
        // journey planner service.
        if (getResources().getBoolean(R.bool.parameters__plan_a_journey_by_string) || AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService(ServiceNames.journeyPlanner) == null) {
            directionsEnabled = false;
        }
        this.directionsEnabled = directionsEnabled;
        if (this.directionsEnabled) {
            (getDialog().findViewById(R.id.train_station_details__directions)).setVisibility(View.VISIBLE);
            (getDialog().findViewById(R.id.train_station_details__directions)).setOnClickListener(new DirectionsMapVisibilityOnClickListener());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the parent; the view is kept for onActivityCreated.
        this.mRootView = layoutInflater.inflate(R.layout.train_station_details, viewGroup, false);
        return this.mRootView;
    }
}
