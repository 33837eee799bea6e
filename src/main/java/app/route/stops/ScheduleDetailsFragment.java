/*
 * Shows the details dialog for one stop. It reads the stop from MapDataCache, fetches fresh data
 * through StopPointLoadTask, and fills the schedule table, lines list, title and last-update time
 * from the response. onActivityCreated derives flags from the fragment arguments and the city's
 * sources, then starts the load and wires the optional refresh, map, bookmark, directions,
 * feedback and notification buttons. Directions flow through BookmarkDialogs into planJourney,
 * which stores a RequestInfo in MapDataCache before opening DirectionsSettingsDialog. Timetable
 * files are fetched over FTP by FtpDownloadTask into the public Downloads folder and opened
 * through a chooser; progressDialog is shared by that task and onDestroy.
 */
package app.route.stops;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.gms.maps.model.LatLng;

import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.JsonListener;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.ServiceNames;
import app.transit.query.StopPointTask;
import app.map.task.service.IdFilter;
import app.database.PoiBookmarkAdapter;
import app.directions.ui.DirectionsSettingsDialog;
import app.gms.parcel.MapHelper;
import app.usernotification.UserNotificationDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.business.stoppoint.UrlDetail;
import it.zalledor.free2move.stoppoint.LineHome;
import it.zalledor.free2move.stoppoint.ScheduledTimeActivity;
import it.zalledor.free2move.stoppoint.StopPointMapActivity;
import it.zalledor.temporealeataf.R;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dialog fragment for one stop; its onJsonResponse turns a feedback result object into a toast.
 * Most fields are public and are set in onActivityCreated before loadStopPoint reads them.
 */
public class ScheduleDetailsFragment extends DialogTitleFragment implements
        JsonListener {

    // stop points
    public StopPoint stopPoint;

    // request worker
    public StopPointTask stopPointTask;
    /**
     * Set by the refresh button; StopPointLoadTask.onPreExecute then skips the lines spinner, so a
     * refresh shows only the schedules spinner.
     */
    public boolean forceRefresh = false;

    /**
     * Inflated in onCreateView; the load task callbacks, showLines and showSchedules all look up
     * their views in it, so it must exist before any load finishes.
     */
    public View rootView = null;
    
    /**
     * Defaults to true and is replaced by the PagedStops source's Bookmarks parameter when
     * present; Boolean.parseBoolean makes any value other than a case-insensitive true disable
     * bookmarks.
     */
    public boolean bookmarksEnabled = true;
    
    /**
     * Class name of the launching activity from the CALLING_ACTIVITY argument, compared
     * case-insensitively to decide whether the map and bookmark buttons appear.
     */
    public String callingActivity = null;
    
    /**
     * Computed in onActivityCreated; when false the directions button stays hidden, so planJourney
     * is not reached through it.
     */
    public boolean directionsEnabled = false;
    
    /**
     * When true the load asks for lines, the lines section is shown, and its items open line
     * screens. It is never true together with filterByLine, as traced in onActivityCreated.
     */
    public boolean showLines = false;

    /**
     * Comes from the LineId argument and drives both showLines and filterByLine.
     */
    public String lineId = null;

    // if true filter schedules by line
    public boolean filterByLine = false;
    
    /**
     * Set only when opened from Home with an AGENCY argument; passed to the load task when
     * non-null.
     */
    public String agency = null;
    
    /**
     * True only when opened from Home with an AGENCY argument; loadStopPoint then sends the stop
     * id as a code instead of a node id.
     */
    public boolean fromHome = false;
    
    /**
     * Its onPlaceSelected callback forwards the chosen option index to planJourney; it also shows
     * the add-bookmark dialog.
     */
    public BookmarkDialogs directionsHelper;
    
    /**
     * Built by planJourney and handed on through MapDataCache.tripState for
     * DirectionsSettingsDialog.
     */
    public RequestInfo requestInfo;
    
    /**
     * Filled from the directions string array when the directions button is pressed; planJourney
     * indexes it with the chosen option, so it must be loaded before a choice is made.
     */
    public String [] directionOptions;
    
    /**
     * Created by FtpDownloadTask.onPreExecute and closed by that task's onPostExecute, or by
     * onDestroy if it is still showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Starts a new StopPointLoadTask for the current stop. It reads fromHome, filterByLine,
     * lineId, showLines and agency, so those must be set first. Each call replaces stopPointTask,
     * so onDestroy cancels only the most recent task.
     */
    public final void loadStopPoint()
    {
        // The task gets the current city's location, caching enabled, the SingleStop source URL,
        // the POST flag from resources, and a hash of the configured authentication password made
        // by MapHelper.hashWithTimeBucket.
        stopPointTask = new StopPointLoadTask( app.map.AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().location, true,
                app.map.AppState.getInstance(getActivity()).getCurrentCity().findSource("SingleStop").url,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)) );
        // Stops opened from Home are requested by code and all others by node id; both branches
        // pass the same id value.
        if(fromHome)
            stopPointTask.setCode(stopPoint.getId());
        else
            stopPointTask.setNodeId(stopPoint.getId());
        if(filterByLine)
            stopPointTask.setLineId(lineId);
        // The server is asked to include lines only when the lines section will be displayed.
        if(showLines)
            stopPointTask.setLine(true);
        if(agency != null)
            stopPointTask.setAgency(agency);
        // A resource setting decides whether only active lines are requested.
        stopPointTask.setActive(getResources().getBoolean(R.bool.parameters__show_active_line));
        stopPointTask.execute();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, and kept in rootView for later lookups.
        rootView = inflater.inflate(R.layout.schedule_details, container, false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Bundle extras = getArguments();
        // The stop comes from the shared cache, so callers must set stopPoints.current before
        // showing this dialog; any other stored type fails the cast with ClassCastException.
        Object response = MapDataCache.getInstance().stopPoints.current;
        stopPoint = (StopPoint) response;
        if(extras != null && extras.containsKey("LineId"))
        {
            lineId = extras.getString("LineId");
        }
        // showLines is set when the SingleStop source exists and view_lines_in_schedules is on,
        // and either no line was given or a line was given but schedules are not filtered by line.
        // Example: LineId present with filter_schedules_by_line true leaves showLines false, while
        // filterByLine below becomes true.
        if ((app.map.AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().findSource("SingleStop") != null &&
                lineId != null && !getResources().getBoolean(R.bool.parameters__filter_schedules_by_line) &&
                getResources().getBoolean(R.bool.parameters__view_lines_in_schedules)) ||
                (app.map.AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().findSource("SingleStop") != null &&
                lineId == null && getResources().getBoolean(R.bool.parameters__view_lines_in_schedules)))
        {
            showLines = true;
        }
        
        // Filtering needs both a line id and the resource flag; together with the test above,
        // showLines and filterByLine are never both true.
        filterByLine = (lineId != null && getResources().getBoolean(R.bool.parameters__filter_schedules_by_line));

        
        // Only a Home caller that also passes AGENCY switches to code-based lookup; a Home caller
        // without AGENCY keeps node-id lookup.
        if(extras != null && extras.containsKey("CALLING_ACTIVITY") && extras.getString("CALLING_ACTIVITY").equalsIgnoreCase(Home.class.getName()))
        {
            if(extras.containsKey("AGENCY"))
            {
                fromHome = true;
                agency = extras.getString("AGENCY");
            }
        }
        
        // The cached name is shown until StopPointLoadTask.onPostExecute replaces the title with
        // the response's name.
        getDialog().setTitle(stopPoint.getName());
        getDialog().setCanceledOnTouchOutside(true);
        
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.stop_point, 0, 0, 0);
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));
        
        // Loading starts only after every flag above is set, because loadStopPoint reads them
        // while building the task.
        loadStopPoint();


        // The name and location passed to onPlaceSelected are ignored; only the option index
        // matters to planJourney.
        directionsHelper = new BookmarkDialogs(getActivity())
        {
            @Override
            public void onPlaceSelected(String name, LatLng location, int option)
            {
            	planJourney( option );
            }
        };
        
        // Refresh reloads the same stop and sets forceRefresh so the lines spinner is not shown
        // again.
        ImageView refresh = (ImageView) getDialog().findViewById(R.id.schedule_details__refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new View.OnClickListener() {


			
			@Override
			public void onClick(View v) {
				try {
					forceRefresh = true;
					loadStopPoint();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        
        // Bookmarks can be switched off per city through the PagedStops source.
        if(app.map.AppState.getInstance(getActivity()).getCurrentCity().findSource("PagedStops").findParam("Bookmarks") != null)
        {
            bookmarksEnabled = Boolean.parseBoolean( app.map.AppState.getInstance(getActivity()).getCurrentCity().findSource("PagedStops").findParam("Bookmarks").value );
        }

        if(extras != null && extras.getString("CALLING_ACTIVITY") != null)
            callingActivity = extras.getString("CALLING_ACTIVITY");

        // The map button appears on single-pane layouts (hasTwoPanes is inherited from
        // DialogTitleFragment), and always when opened from BookmarksHome or Home, whatever the
        // layout.
        if(!hasTwoPanes || (callingActivity != null && (callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || callingActivity.equalsIgnoreCase(Home.class.getName()))))
        {
            ImageView map = (ImageView) getDialog().findViewById(R.id.schedule_details__map);
            map.setVisibility(View.VISIBLE);
            map.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                    	// Shared state is updated before StopPointMapActivity starts, since the
                    	// intent itself carries no extras.
                    	app.map.AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(stopPoint.getLocation(), stopPoint.getName());
                        MapDataCache.getInstance().stopPoints.current = stopPoint;
                        Intent intent = new Intent(getActivity(), StopPointMapActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Bookmarking is offered unless it is disabled for the city or the dialog was opened from
        // BookmarksHome; a missing caller counts as offered.
        if (bookmarksEnabled && (callingActivity == null || callingActivity != null && !callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) )) {
            ImageView bookMark = (ImageView) getDialog().findViewById(R.id.schedule_details__bookmarks);
            bookMark.setVisibility(View.VISIBLE);

            boolean isPoiBookmark;
            Cursor cursor = null;
            PoiBookmarkAdapter poiBookmarkAdapter = new PoiBookmarkAdapter(getActivity());

            try {
                // The lookup uses the stop id and 0, the same values passed to
                // showAddBookmarkDialog below; any matching row means the stop is already saved. A
                // failing query counts as not bookmarked, so the button stays usable.
                poiBookmarkAdapter.open();
                cursor = poiBookmarkAdapter.fetchPoi(stopPoint.getId(), 0);
                isPoiBookmark = (cursor.getCount() != 0);
            } catch (Exception e) {
                isPoiBookmark = false;
            } finally {
                // The cursor and the database are closed whether or not the query succeeded.
                if (cursor != null) cursor.close();
                poiBookmarkAdapter.database.close();
            }

            // An existing bookmark greys out the icon and gets no click listener, so it cannot be
            // added twice from here.
            if (isPoiBookmark) {
                bookMark.setColorFilter(Color.GRAY);
            } else {
                bookMark.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            directionsHelper.showAddBookmarkDialog(stopPoint.getId(), stopPoint.getName(), 0, stopPoint.getLocation());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        
        // Directions are enabled only when journeys are not planned by string and the city has a
        // journey planner source.
        directionsEnabled = (getResources().getBoolean(R.bool.parameters__plan_a_journey_by_string) ||
                app.map.AppState.getInstance(getActivity()).getCurrentCity().findSource(ServiceNames.journeyPlanner) == null) ? false : true;
        
        if(directionsEnabled)
        {
            ImageView directions = (ImageView) getDialog().findViewById(R.id.schedule_details__directions);
            directions.setVisibility(View.VISIBLE);
            directions.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    try {
                        // The options are loaded before the POI dialog opens, because planJourney
                        // compares the chosen entry against this array.
                        directionOptions = getResources().getStringArray(R.array.directions__get_directions_from_to_array);
                        directionsHelper.showPoiOptionsDialog(stopPoint.getName(), stopPoint.getLocation());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        
        if(showLines)
        {
            ListView menu = (ListView) rootView.findViewById(R.id.schedule_details__lines);
            menu.setOnItemClickListener(new ListView.OnItemClickListener() {
                
                @Override
                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> a, View v, int i, long id)
                {
                    // The cached line results are replaced with one entry: a Pair of count 1 and a
                    // one-element list, plus the same line in items, before any line screen opens.
                    MapDataCache.getInstance().clearAll();
                    Line line = (Line)a.getItemAtPosition(i);
                    ArrayList<Line> lines = new ArrayList<Line>();
                    lines.add(line);
                    Object response = new Pair<Integer, ArrayList<Line>>(1, lines);
                    MapDataCache.getInstance().lines.setResult((Pair<Integer, ArrayList<Line>>) response);
                    MapDataCache.getInstance().lines.items.add(line);
                    // With scheduled times enabled, the user picks the line screen (item 0) or the
                    // scheduled-times screen (any other item); otherwise the line screen opens
                    // directly.
                    if(getResources().getBoolean(R.bool.parameters__show_scheduled_time)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert_F2m);
                        builder.setTitle(String.format(getResources().getString(R.string.stop_point__choose_an_option), line.getName()));
                        builder.setItems(getActivity().getResources().getStringArray(R.array.stop_point__choose_option_for_line),
                                (dialog, which) -> {
                                    if(which == 0) openLineHome(ScheduleDetailsFragment.this);
                                    else {
                                        // Stop and line are stored as current after this click's
                                        // clearAll and just before ScheduledTimeActivity starts,
                                        // since the intent carries no extras.
                                        MapDataCache.getInstance().stopPoints.current = stopPoint;
                                        MapDataCache.getInstance().lines.current = line;
                                        openScheduledTimes();
                                    }
                                } );
                        builder.setNegativeButton(getActivity().getString(R.string.global__close), null);
                        builder.create().show();
                    } else openLineHome(ScheduleDetailsFragment.this);
                }
            });
        }
        // The feedback button appears only when the city has a PTQualityFeedback source.
        if(app.map.AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().findSource("PTQualityFeedback") != null)
        {
            rootView.findViewById(R.id.schedule_details__qod).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.schedule_details__qod).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    QodFeedbackDialog feedback = new QodFeedbackDialog();
                    Bundle args = new Bundle();
                    // The stop id travels under the CALLING_ACTIVITY key, and parentFragment links
                    // the dialog back to this fragment.
                    args.putString("CALLING_ACTIVITY", stopPoint.getId());
                    feedback.setArguments(args);
                    feedback.parentFragment = ScheduleDetailsFragment.this;
                    feedback.show(getActivity().getSupportFragmentManager(), QodFeedbackDialog.class.getName());
                }
            });
        }
        
        // User notifications need the UserNotificationInsert source and an IdFilter containing 4,
        // the same service id sent in the arguments below.
        if(app.map.AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().findSource("UserNotificationInsert") != null && IdFilter.contains(4))
        {
            rootView.findViewById(R.id.schedule_details__usernotification).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.schedule_details__usernotification).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UserNotificationDialog feedback = new UserNotificationDialog();
                    Bundle args = new Bundle();
                    args.putInt("USER_NOTIFICATION_SERVICE_ID", 4);
                    args.putString("USER_NOTIFICATION_OBJECT_ID", stopPoint.getId());
                    args.putString("USER_NOTIFICATION_OBJECT_NAME", stopPoint.getName());
                    feedback.setArguments(args);
                    feedback.show(getActivity().getSupportFragmentManager(), ScheduleDetailsFragment.class.getName());
                }
            });
        }
    }

    /**
     * Static helper called from the load task's onPostExecute. The button stays hidden unless the
     * response lists at least one URL and external storage reports mounted. A click with several
     * URLs asks for the timetable type; with exactly one it downloads directly.
     */
    public static void showDownloadButton(ScheduleDetailsFragment scheduleDetailsFragment, final ArrayList<UrlDetail> urlDetails) {
        ImageView downloadTimetable = (ImageView) scheduleDetailsFragment.getDialog().findViewById(R.id.schedule_details__download_timetable);
        boolean show = false;


        if ( urlDetails == null || urlDetails.size() <= 0 ) {
            // if url details are not provided no links will be shown
        } else if ( !  android.os.Environment.MEDIA_MOUNTED
                .equals(android.os.Environment.getExternalStorageState()) ) {
            // if there is not a writable external storage file cannot be saved
        } else {
            String state = Environment.getExternalStorageState();
            show = android.os.Environment.MEDIA_MOUNTED.equals(state) ||
                    android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }

        if ( show ) {
            downloadTimetable.setVisibility(View.VISIBLE);
            // The lambda keeps the urlDetails list from this response; a later refresh sets a new
            // listener on the same button.
            downloadTimetable.setOnClickListener(view -> {
                if ( urlDetails.size() > 1 ) {
                    scheduleDetailsFragment.showTimetableTypeDialog( urlDetails );
                } else {
                    scheduleDetailsFragment.downloadTimetable(urlDetails.get(0));
                }
            });
        }
    }

    /**
     * Each UrlDetail type's enum ordinal picks its label from stop_point__time_table_types, so
     * that array must follow the enum's declaration order. Example: a list holding types with
     * ordinals 2 and 0 shows the third and first labels, and choosing position 1 downloads
     * urlDetails.get(1).
     */
    public void showTimetableTypeDialog( final ArrayList<UrlDetail> urlDetails ) {
        String [] timetableTypeStrings = getResources().getStringArray( R.array.stop_point__time_table_types );
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert_F2m);
        builder.setTitle(R.string.stop_point__time_table_type_title);

        String[] items = new String[urlDetails.size()];
        for ( int i = 0; i < urlDetails.size(); i++ ) {
            items[i] = timetableTypeStrings[urlDetails.get(i).getType().ordinal()];
        }
        // Positions line up because items was built in list order.
        builder.setItems(items, (dialog, which) -> onTimetableTypeChosen(ScheduleDetailsFragment.this, urlDetails.get(which)));

        builder.create().show();
    }

    /**
     * Static bridge from the type dialog to downloadTimetable on the given fragment.
     */
    public static void onTimetableTypeChosen(ScheduleDetailsFragment scheduleDetailsFragment, UrlDetail urlDetail) {
        scheduleDetailsFragment.downloadTimetable( urlDetail );

    }

    /**
     * Only FTP URLs start a download, into the public Downloads folder, using FTP credentials from
     * string resources; any other protocol does nothing. Exceptions are swallowed here, including
     * a URL without a '/', which makes the host split in FtpDownloadTask throw.
     */
    public final void downloadTimetable(UrlDetail urlDetail) {
        try {
            File destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if ( urlDetail.getProtocol() == UrlDetail.Protocol.FTP ) {
                String username = getString(R.string.parameters__ftp_username);
                String password = getString(R.string.parameters__ftp_password);
                FtpDownloadTask ftpDownloadTask = new FtpDownloadTask(getActivity(), urlDetail.getUrl(), destination, urlDetail.getMimeType(), username, password);
                ftpDownloadTask.execute();
            }
        } catch ( Exception ex ) {
            // the download is silently skipped on errors
        }

    }

    /**
     * Receives the index chosen in the BookmarkDialogs options dialog. If that entry matches the
     * first directions option, the journey runs from the selected POI to this stop; if it matches
     * the second, from this stop to the POI. The POI end is set only when AppState is ready. Any
     * exception, including a non-numeric TransportModalityType, is printed, and no dialog opens.
     */
    public void planJourney(final int option)
    {
        try {
            requestInfo = new RequestInfo();
            // Default bit mask, used when the journey planner source has no TransportModalityType
            // parameter.
            int transportModality = 15;
            if ( app.map.AppState.getInstance(getActivity()).getCurrentCity().findSource(ServiceNames.journeyPlanner).
                    findParam("TransportModalityType") != null ) {
                transportModality = Integer.parseInt( app.map.AppState.getInstance(getActivity()).getCurrentCity().
                        findSource(ServiceNames.journeyPlanner).findParam("TransportModalityType").value );
            }
            if(directionOptions[option].equals(getResources().getStringArray(R.array.directions__get_directions_from_to_array)[0])) {
                // The request type is set only when the mask has that bit. Example: a parameter of
                // 5 gives 5 & 1 = 1 and 5 & 4 = 4, so both directions set a type; with 4, 4 & 1 =
                // 0, so the first direction leaves the type unset.
                if((transportModality & 1) > 0)
                    requestInfo.setRequestType(1);
                if(app.map.AppState.getInstance(getActivity()).ready)
                    requestInfo.setOrigin(new JourneyLocation(app.map.AppState.getInstance(getActivity()).selectedPoi.position,
                            app.map.AppState.getInstance(getActivity()).selectedPoi.label));
                requestInfo.setDestination(new JourneyLocation(stopPoint.getLocation(), stopPoint.getName()));
            }
            else if(directionOptions[option].equals(getResources().getStringArray(R.array.directions__get_directions_from_to_array)[1])){
                if((transportModality & 4) > 0)
                    requestInfo.setRequestType(4);
                requestInfo.setOrigin(new JourneyLocation(stopPoint.getLocation(), stopPoint.getName()));
                if(app.map.AppState.getInstance(getActivity()).ready)
                    requestInfo.setDestination(new JourneyLocation(app.map.AppState.getInstance(getActivity()).selectedPoi.position,
                            app.map.AppState.getInstance(getActivity()).selectedPoi.label));
            }
            // The request reaches the settings dialog through MapDataCache, not through the
            // dialog's arguments.
            MapDataCache.getInstance().tripState.requestInfo = requestInfo;
            new DirectionsSettingsDialog().show(getFragmentManager(), DirectionsSettingsDialog.class.getName());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Static bridge the lines click handlers use to start LineHome from this fragment.
     */
    public static void openLineHome(ScheduleDetailsFragment scheduleDetailsFragment) {
        scheduleDetailsFragment.startLineHome();
    }

    public final void startLineHome() {
        // No extras are sent; the chosen line was placed in MapDataCache before this is called.
        startActivity(new Intent(getActivity(), LineHome.class));
    }

    /**
     * Fills the lines list: a non-empty list hides the not-found text and sets a LineAdapter, an
     * empty list shows no-element-found, and null shows the data retrieval error.
     */
    @SuppressWarnings("unchecked")
    public final void showLines(ArrayList<Line> lines)
    {
        
        if(lines!= null && lines.size() > 0)
        {
            rootView.findViewById(R.id.schedule_details__lines_not_found).setVisibility(View.GONE);
            LineAdapter adapter = new LineAdapter(this.getActivity(), R.layout.line_item, lines);
            ListView menu = (ListView) rootView.findViewById(R.id.schedule_details__lines);
            menu.setAdapter(adapter);
        }
        else
        {
            if(lines != null &&  lines.size() == 0)
            {
                rootView.findViewById(R.id.schedule_details__lines_not_found).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.schedule_details__lines_not_found)).setText(getString(R.string.global__no_element_found));
            }
            else
            {
                rootView.findViewById(R.id.schedule_details__lines_not_found).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.schedule_details__lines_not_found)).setText(getString(R.string.global__retrive_data_error));
            }
        }
    }
    
    /**
     * Starts ScheduledTimeActivity without extras; the caller stores the current stop and line in
     * MapDataCache first.
     */
    public final void openScheduledTimes()
    {
        Intent intent = new Intent(getActivity(), ScheduledTimeActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the schedule table from a response. Null shows the retrieval error; an empty list
     * clears the table and shows the no-schedules text; otherwise the table is cleared and
     * refilled with a header row and one row per schedule. Exceptions while building rows are
     * printed and can leave the table partly filled.
     */
    @SuppressWarnings("unchecked")
    public void showSchedules ( ArrayList<Schedule> schedules)
    {
        if(schedules != null)
        {
            if(schedules.size() != 0)
            {
                try {
    
                    ScheduleAdapter scheduleAdapter = new ScheduleAdapter(getActivity(), R.layout.schedule_item, schedules,  stopPoint);

                    TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.schedule_details__schedules);
                    // Clearing first keeps a refresh from appending a second copy of the rows.
                    tableLayout.removeAllViews();
                    
                    LayoutInflater headerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View header = headerInflater.inflate(R.layout.schedule_header, null, false);
                    //header
                    boolean isFirstElement = (schedules.get(0).getTime() != null && !schedules.get(0).getTime().equals("") && !schedules.get(0).getTime().equals("null")) ;
    
                    // Header text is filled only when the first schedule's time is not null, not
                    // empty and not the literal string "null"; otherwise the header is left as
                    // inflated.
                    if(isFirstElement)
                    {
                        // Stop type 2 uses the metro wording for the header.
                        if(stopPoint.getType() == 2)
                        {
                            ((TextView) header.findViewById(R.id.schedule_header__line)).setText(String.format("%s %s %s", getString(R.string.stop_point__line_header_metro), getString(R.string.stop_point__separator_header_metro), getString(R.string.stop_point__towards_header_metro)));
                        }
                        else
                        {
                            ((TextView) header.findViewById(R.id.schedule_header__line)).setText(String.format("%s %s %s", getString(R.string.stop_point__line_header), getString(R.string.stop_point__separator_header), getString(R.string.stop_point__towards_header)));
                        }
                    }
                    
                    
                    if(getResources().getBoolean(R.bool.parameters__is_real_time_highlighted))
                       rootView.findViewById(R.id.schedule_details__real_time_legend).setVisibility(View.VISIBLE);

                    // With delays shown, columns 1 and 3 may shrink while column 2 keeps its
                    // width, and the delay header cell becomes visible.
                    if(getResources().getBoolean(R.bool.parameters__show_delay)) {
                        tableLayout.setColumnShrinkable(1, true);
                        tableLayout.setColumnShrinkable(2, false);
                        tableLayout.setColumnShrinkable(3, true);
                        header.findViewById(R.id.schedule_header__delay).setVisibility(View.VISIBLE);
                    }
                    
                    tableLayout.addView(header);
                    // Rows come from ScheduleAdapter.getView with no convertView, so every row is
                    // a new view, added in list order after the header.
                    for(int i = 0; i< schedules.size(); i++)
                    {
                        tableLayout.addView(scheduleAdapter.getView(i, null, null));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            else
            {
                ((TableLayout) rootView.findViewById(R.id.schedule_details__schedules)).removeAllViews();
                ((TextView)rootView.findViewById(R.id.schedule_details__next_departures_window)).setText(getString(R.string.stop_point__no_shedules));
            }
        }
        else
        {
            ((TextView)rootView.findViewById(R.id.schedule_details__next_departures_window)).setText(getString(R.string.global__retrive_data_error));
        }
        
    }
    
    /**
     * Shows each Line's name in line_item, using the real-time format string when sortOrder is 1.
     * As an inner class it can call the fragment's getString.
     */
    public class LineAdapter extends ArrayAdapter<Line>
    {
        public Context context;
        public ArrayList<Line> lines;
        
        public LineAdapter(Context c, int textViewResourceId, ArrayList<Line> l)
        {
            super(c, textViewResourceId, l);
            context = c;
            lines = (ArrayList<Line>) l;
            
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                        
            // A recycled row is reused; a new row is inflated only when none is passed in.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =inflater.inflate(R.layout.line_item, null);
            }
            
            Line line = lines.get(position);
            
            // A null list entry leaves the row untouched, so a recycled row keeps its previous
            // text.
            if (line != null) 
            {
                
                TextView lineTxt = (TextView) convertView.findViewById(R.id.line_item__line);   
                // Example: with sortOrder 1 the name is inserted into
                // stop_point__scheduled_time_supported_rt; any other value shows the plain name.
                lineTxt.setText(line.getSortOrder() == 1 ? String.format(getString(R.string.stop_point__scheduled_time_supported_rt), line.getName()) : line.getName()); 
            }
            
            return convertView;
        }
    }
    /**
     * Cancels the latest stop load and closes a showing download spinner, so neither outlives the
     * fragment.
     */
    @Override
    public void onDestroy() {
        if(stopPointTask != null)
            stopPointTask.cancel(true);
        if( progressDialog != null && progressDialog.isShowing() ){
        	progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Downloads one file over FTP in the background and opens it. onPreExecute shows the shared
     * progressDialog, doInBackground returns a Boolean success, and onPostExecute closes the
     * spinner and then either starts a viewer chooser or shows an error toast.
     */
    public class FtpDownloadTask extends AsyncTask<Void, Void, Object> {

        public Context context;
        public String mimeType;
        public String username;
        public String password;
        public String host;
        public String remoteFile;
        public String localPath;

        /**
         * remoteFile holds host and path joined by the first '/'. Example: "srv/pub/t.pdf" gives
         * host "srv", remote path "pub/t.pdf" and local file t.pdf in destination. A value without
         * '/' makes substring throw, and downloadTimetable catches it.
         */
        public FtpDownloadTask(Context context, String remoteFile, File destination, String mimeType, String username, String password) {
            this.context = context;
            this.mimeType = mimeType;
            this.username = username;
            this.password = password;
            this.host = remoteFile.substring(0, remoteFile.indexOf("/"));
            this.remoteFile = remoteFile.substring(remoteFile.indexOf("/") + 1);
            this.localPath = destination.getPath() + "/" + this.remoteFile.substring(this.remoteFile.lastIndexOf("/") + 1);
        }


        @Override
        public Object doInBackground(Void... voids) {

            // Holds the login result until retrieveFile's result replaces it, so the returned
            // value reflects only the transfer or a failure.
            Boolean in = false;
            try {
                FTPClient ftp = new FTPClient();
                FileOutputStream fos = null;

                try {
                    ftp.connect(host);
                    // Login is tried only when both username and password are non-empty; otherwise
                    // the transfer runs on the bare connection.
                    if ( username != null && !username.equals("") && password != null && !password.equals("") ) {
                        in = ftp.login(username, password);
                    }
                    // Binary and passive modes are set only after a reply code that
                    // MapHelper.isSuccessCode accepts.
                    if (MapHelper.isSuccessCode(ftp.getReplyCode())) {
                        ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
                        ftp.enterLocalPassiveMode();
                    }
                    // Opening the local file creates or truncates it before the transfer starts.
                    fos = new FileOutputStream(localPath);
                    in = ftp.retrieveFile(remoteFile, fos);

                    fos.close();
                    ftp.logout();
                    ftp.disconnect();
                } catch ( IOException e ) {
                    // transfer errors report a failed download
                    in = false;
                } finally {
                    // The finally block also closes the stream and the connection on error paths;
                    // closing a FileOutputStream again after success has no effect.
                    if (fos != null) {
                        try { fos.close(); } catch (IOException ignored) { }
                    }
                    if (ftp.isConnected()) {
                        try { ftp.disconnect(); } catch (IOException ignored) { }
                    }
                }
            } catch (Exception e) {
                // unexpected errors report a failed download
                in = false;
            }

            // The result is always a Boolean, which onPostExecute casts.
            return in;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                Boolean success = (Boolean) result;

                super.onPostExecute(success);

                // The spinner is closed before the result is acted on.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                    progressDialog.cancel();
                }

                // If the fragment has detached, startActivity throws and the outer catch ignores
                // it.
                if (success) {
                    File newFile = new File(localPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file: URI may not leave the app; the viewer gets read access to a content: URI.
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile), mimeType);
                    // NO_HISTORY keeps the launched viewer off the history stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, context.getString(R.string.stop_point__real_time_open_file));
                    try {
                        // When no viewer exists, the file stays in Downloads with no message.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // no application can open the downloaded file
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.global__retrive_data_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // errors while showing the result are ignored
            }
        }

        @Override
        public void onPreExecute() {
            // Runs before the transfer and assigns the fragment's progressDialog, so onPostExecute
            // and onDestroy can close it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.global__loading));
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Loads the stop's data and applies the response both to the dialog's views and to the shared
     * stopPoint.
     */
    public class StopPointLoadTask extends StopPointTask
    {

        public StopPointLoadTask(LatLng location, boolean cache, String url, boolean postMethod, String hash) {
            super(location, cache, url, postMethod, hash);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object result)
        {
            try {
                // The result is expected to be a StopPoint; null takes the error branch, which
                // hides the actions that need data.
                StopPoint response = (StopPoint)result;
                if(response != null)
                {
                    rootView.findViewById(R.id.schedule_details__loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.schedule_details__lines_loading).setVisibility(View.GONE);
                    ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(MapHelper.getStopPointIcon(response.getType()), 0, 0, 0);
                    // The server's name replaces the cached one in the title.
                    getDialog().setTitle(response.getName());
                    showDownloadButton(ScheduleDetailsFragment.this, response.getUrlDetails());
                    ScheduleDetailsFragment.this.showSchedules(response.getSchedules() );
                    if(showLines)
                    {
                        rootView.findViewById(R.id.schedule_details__lines_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.schedule_details__lines_header).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.schedule_details__lines).setVisibility(View.VISIBLE);
                        ScheduleDetailsFragment.this.showLines(response.getLines());
                    }
                    // The response values are copied into the shared stopPoint, so later loads and
                    // the map button use the returned id, name and location.
                    stopPoint.setId(response.getId());
                    stopPoint.setName(response.getName());
                    stopPoint.setLocation(response.getLocation());
                    stopPoint.setLastUpdate(response.getLastUpdate());
                    // Without a last-update time, the container keeps its current visibility and
                    // the method ends here.
                    if (stopPoint.getLastUpdate() == null) {
                        return;
                    }
                    // The time is shown in the short time-only format of the default locale.
                    rootView.findViewById(R.id.schedule_details__last_update_container).setVisibility(View.VISIBLE);
                    ((TextView)rootView.findViewById(R.id.schedule_details__last_update)).setText(String.format(getString(R.string.stop_point__last_update), DateFormat.getTimeInstance( DateFormat.SHORT).format(stopPoint.getLastUpdate())));
                }
                else
                {
                    rootView.findViewById(R.id.schedule_details__loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.schedule_details__lines_loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.schedule_details__map).setVisibility(View.GONE);
                    rootView.findViewById(R.id.schedule_details__refresh).setVisibility(View.GONE);
                    rootView.findViewById(R.id.schedule_details__bookmarks).setVisibility(View.GONE);
                    rootView.findViewById(R.id.schedule_details__last_update_container).setVisibility(View.GONE);
                    ((TextView)rootView.findViewById(R.id.schedule_details__next_departures_window)).setText(getString(R.string.global__retrive_data_error));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        
        @Override
        public void onPreExecute()
        {
            // The schedules spinner shows on every load; the lines spinner shows only while
            // forceRefresh is false, meaning before any refresh click.
            super.onPreExecute();
            rootView.findViewById(R.id.schedule_details__loading).setVisibility(View.VISIBLE);          
            if(!forceRefresh)
                rootView.findViewById(R.id.schedule_details__lines_loading).setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public void onJsonResponse( final JSONObject response ) {
        // Work is posted to the UI thread because toasts must be shown there; with no activity (a
        // detached fragment) the response is ignored. The SendPtdataFeedbackResult boolean picks
        // the sent or not-sent message, and a missing or non-boolean value shows not sent.
        final android.app.Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String feedbackResult = response.getBoolean( "SendPtdataFeedbackResult" ) ? activity.getString(R.string.global__feedback_sent) : activity.getString(R.string.global__feedback_not_sent);
                    Toast.makeText(activity, feedbackResult, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.global__feedback_not_sent), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
