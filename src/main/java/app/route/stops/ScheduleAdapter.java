/*
 * Shows a stop's departures, one Schedule per row, and starts the travel diary flow from a row.
 * getView formats the time, the delay or waiting time, and the direction. When the city has a
 * TravelDiaryInsert source and the selected point lies inside its configured box, getView also
 * makes the departure clickable. A click checks the minimum interval since the last send and the
 * privacy preference (via a privacy dialog if needed), then fetchStops runs FetchStopsTask. That
 * task shows a loading dialog in stopsDialog, loads the route's stops, and replaces the loading
 * dialog with a list of the stops after this one.
 */
package app.route.stops;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;


import app.util.StringUtils;
import app.data.NamedLatLng;
import app.data.Region;
import app.data.Region.Source;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.transit.query.RouteStopPointQuery;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleAdapter extends ArrayAdapter<Schedule> {
    public Context context;
    /**
     * The same list passed to the superclass; getView and fetchStops read rows from it directly.
     */
    public ArrayList<Schedule> schedules;
    public StopPoint stopPoint;

    /**
     * Holds whichever dialog the fetch flow is showing, first the loading one and then the stop
     * list. onPostExecute checks it to learn whether the loading dialog was closed.
     */
    public AlertDialog stopsDialog = null;

    public Thread refreshThread;

    /**
     * The most recent fetch; each fetchStops call replaces it.
     */
    public RouteStopPointQuery fetchTask;

    public ScheduleAdapter (Context context, int resource, ArrayList<Schedule> schedules, StopPoint stopPoint)
    {
        super (context, resource, schedules);
        this.context = context;
        this.schedules = schedules;
        this.stopPoint = stopPoint;
    }

    /**
     * Trims the label at '#' and prefixes a city name chosen by the part of flag before its first
     * '-'. A label starting with '#' becomes empty. Otherwise the cut also drops the character
     * before '#', so "Centro #4" becomes "Centro", and flag "si-12" then gives "Siena Centro".
     * Unknown prefixes give the text "null", and a flag without '-' makes substring throw.
     */
    public final String buildDestinationLabel (String flag, String label)
    {
        String destinationLabel;
        if (label.indexOf("#") == 0) {
            label = "";
        }
        if(label.indexOf("#") > 0) {
            label = label.substring(0, label.indexOf("#")-1);
        }
        if (flag.substring(0,flag.indexOf("-")).equals("ar")) {
            destinationLabel = "Arezzo " + label;
        } else if (flag.substring(0,flag.indexOf("-")).equals("gr")){
            destinationLabel = "Grosseto " + label;
        } else if (flag.substring(0,flag.indexOf("-")).equals("pi")){
            destinationLabel = "Piombino " + label;
        } else if (flag.substring(0,flag.indexOf("-")).equals("si")){
            destinationLabel = "Siena " + label;
        } else {
            destinationLabel = "null";
        }

        return destinationLabel;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        final LayoutInflater vi;

        // The view is inflated only when no recycled view is given, so any state set below must be
        // reset on rows that lack it; stop points of type 2 use the metro layout.
        if (v == null) {
            vi = (LayoutInflater) this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            if (this.stopPoint.getType() == 2) {
                v = vi.inflate (R.layout.schedule_item_metro, null);
            } else {
                v = vi.inflate (R.layout.schedule_item, null);
            }
        }

        // A null entry skips the formatting, but the row still gets the travel diary check below.
        final Schedule schedule = schedules.get(position);
        TextView tv;

        if (schedule != null) {
            // The SHORT time format follows the device locale and time zone.
            DateFormat sdf = DateFormat.getTimeInstance(DateFormat.SHORT);
            String departure = sdf.format(schedule.getDate());

            String real;
            if (schedule.isRecurring()) {
                if (context.getResources().getBoolean(R.bool.parameters__is_real_time_highlighted)) {
                    v.findViewById(R.id.schedule_item__container).setBackgroundColor(context.getResources().getColor(R.color.real_time_background));
                }

                real = context.getString(R.string.parameters__real_time_separator);
            } else {
                // A recycled row may still carry the real-time highlight.
                v.findViewById(R.id.schedule_item__container).setBackgroundResource(0);
                real = context.getString(R.string.parameters__scheduled_time_separator);
            }
            // The first character of the separator string replaces every ':', so real-time and
            // scheduled departures can be told apart; with a separator starting with '.', 14:05
            // shows as 14.05.
            departure = departure.replace(':', real.charAt(0));

            tv = (TextView) v.findViewById(R.id.schedule_item__departure);
            tv.setText(departure);

            // With waiting time enabled, a detail link of exactly "0" replaces the time with the
            // arriving text.
            if (this.context.getResources().getBoolean(R.bool.parameters__show_waiting_time) && schedule.getDetailLink() != null && schedule.getDetailLink().equals("0")) {
                departure = String.format(this.context.getResources().getString(R.string.stop_point__arriving));
                tv.setText(departure);
            } else if (schedule.getDetailLink() != null && !schedule.getDetailLink().equals("")) {
                // Otherwise a non-empty detail link is read as seconds and shown as a duration. It
                // becomes a Date that many milliseconds after the epoch and is formatted in UTC,
                // so no zone offset is added: "125" prints as 02:05 with an mm:ss pattern.
                // Non-numeric text makes parseInt throw.
                int sec = Integer.parseInt(schedule.getDetailLink());
                java.util.Date date = new java.util.Date();
                date.setTime(sec * 1000);

                SimpleDateFormat fmtDate = new SimpleDateFormat(this.context.getResources().getString(R.string.stop_point__delay_format), Locale.US);
                fmtDate.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (this.context.getResources().getBoolean(R.bool.parameters__show_delay)) {
                    TextView delayView = (TextView) v.findViewById(R.id.schedule_item__delay);
                    delayView.setVisibility(View.VISIBLE);
                    delayView.setText(String.format(this.context.getResources().getString(R.string.stop_point__delay), fmtDate.format(date)));
                }

                if (this.context.getResources().getBoolean(R.bool.parameters__show_waiting_time)) {
                    departure = String.format(this.context.getResources().getString(R.string.stop_point__delay), fmtDate.format(date));
                    tv.setText(departure);
                }
            } else if (this.context.getResources().getBoolean(R.bool.parameters__show_delay)) {
                // With no detail link the delay view is hidden, since a recycled row may still
                // show one.
                v.findViewById(R.id.schedule_item__delay).setVisibility(View.GONE);
            }

            tv = (TextView) v.findViewById (R.id.schedule_item__line);
            if (tv != null) {
                tv.setText(schedule.getLabel());
            }

            boolean hasTowards = false;

            // The towards text comes from getTime and is hidden when it is null, empty or the
            // literal "null".
            if (schedule.getTime() != null && !schedule.getTime().equals("") && !schedule.getTime().equals("null")) {
                hasTowards = true;
            }

            tv = (TextView) v.findViewById(R.id.schedule_item__towards);
            if (hasTowards) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(schedule.getTime());
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        if (StringUtils.getSource(context, "TravelDiaryInsert") != null) {
            tv = (TextView) v.findViewById(R.id.schedule_item__departure);

            // Any missing parameter leaves its bound at 0.0; for example, a missing
            // TravelDiaryMaxLat rejects every point with a positive latitude.
            Double minLat = 0.0;
            Double maxLat = 0.0;
            Double minLong = 0.0;
            Double maxLong = 0.0;

            Boolean valid = false;

            // The travel diary is offered only when the selected point lies inside the configured area
            NamedLatLng selectedPoi = AppState.getInstance(context).selectedPoi;
            // A missing point or position skips the bounds check and leaves the row not clickable.
            valid = (selectedPoi != null);
            if (valid) {
                valid = (selectedPoi.position != null);
            }
            if (valid) {
                Region r = AppState.getInstance(context).getCurrentCity();
                Source s = r.findSource("TravelDiaryInsert");
                Source.Param p = s.findParam("TravelDiaryMinLat");
                if (p != null) {
                    String l = p.value;
                    if (l != null) {
                        minLat = Double.valueOf(l);
                    }
                }

                s = AppState.getInstance(context).getCurrentCity().findSource("TravelDiaryInsert");
                p = s.findParam("TravelDiaryMaxLat");
                if (p != null) {
                    String l = p.value;
                    if (l != null) {
                        maxLat = Double.valueOf(l);
                    }
                }

                s = r.findSource("TravelDiaryInsert");
                p = s.findParam("TravelDiaryMinLong");
                if (p != null) {
                    String l = p.value;
                    if (l != null) {
                        minLong = Double.valueOf(l);
                    }
                }

                s = r.findSource("TravelDiaryInsert");
                p = s.findParam("TravelDiaryMaxLong");
                if (p != null) {
                    String l = p.value;
                    if (l != null) {
                        maxLong = Double.valueOf(l);
                    }
                }

                // All four bounds are inclusive and all must hold.
                valid = (selectedPoi.position.latitude >= minLat)
                        && (selectedPoi.position.latitude <= maxLat)
                        && (selectedPoi.position.longitude >= minLong)
                        && (selectedPoi.position.longitude <= maxLong);
            }

            if (valid) {
                // Draws the travel diary icon below the departure time.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.traveldiary);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v)
                    {
                        // Minimum seconds between diary sends: 30, unless TravelDiarySendDelay
                        // sets another value.
                        Long sendDelay = 30L;
                        Source s = AppState.getInstance(context).getCurrentCity().findSource("TravelDiaryInsert");
                        Source.Param p = s.findParam("TravelDiarySendDelay");
                        if (p != null) {
                            String l = p.value;
                            if (l != null) {
                                sendDelay = Long.valueOf(l);
                            }
                        }

                        // Sending is allowed only once the delay has passed since the stored last
                        // send time, in milliseconds. With a delay of 30 and a last send at t,
                        // clicks up to t + 30000 show the too-soon toast. No stored time counts as
                        // 0, so the first send passes.
                        Boolean canSend = ((new Date().getTime()) >
                            (AppState.getInstance (ScheduleAdapter.this.context).prefs.getLong("PREF_KEY__TRAVELDIARYLASTSEND", 0) + (sendDelay * 1000)));

                        if (canSend) {
                            Boolean privacyAccepted = AppState.getInstance (ScheduleAdapter.this.context).prefs.getBoolean("PREF_KEY__TRAVELDIARYPRIVACYACCEPTED", false);
                            // Without stored acceptance a privacy dialog opens.
                            // PrivacyCheckClickListener saves the checkbox, and
                            // PrivacyDismissListener fetches this row's stops on close if the user
                            // accepted.
                            if (privacyAccepted) {
                                fetchStops(position);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder (ScheduleAdapter.this.context, R.style.AppTheme_Dialog_Alert_F2m);
                                builder.setTitle (R.string.travel_diary_privacy_title);
                                builder.setPositiveButton (R.string.travel_diary_popup_close, null);

                                View privacyDiary = LayoutInflater.from (ScheduleAdapter.this.context).inflate (R.layout.travel_diary_privacy, null);
                                CheckBox privacyCheckBox = (CheckBox) privacyDiary.findViewById (R.id.travel_diary_privacy_checkbox_accept);
                                privacyCheckBox.setOnClickListener (new PrivacyCheckClickListener (ScheduleAdapter.this, privacyCheckBox));

                                builder.setView(privacyDiary);

                                Dialog dialog = builder.create();
                                dialog.setOnDismissListener (new PrivacyDismissListener(ScheduleAdapter.this, position));
                                dialog.show();

                            }
                        } else {
                            Toast.makeText (ScheduleAdapter.this.context, R.string.travel_diary_send_too_soon, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        return v;
    }

    // Returns the stops that come after the stop with the given code
    public final ArrayList<StopPoint> stopsAfter (ArrayList<StopPoint> list, String stopPointCode)
    {
        // Copying starts from the element after the first match and runs to the end, so a later
        // repeat of the code is copied too. With A, B, C and code B the result is C; an unknown
        // code or the last stop gives an empty list.
        ArrayList<StopPoint> v = new ArrayList<StopPoint>();
        int i;
        Boolean addSP = false;

        for (i=0; i<list.size();i++) {

            if (addSP) {
                v.add(list.get(i));
            }

            if (list.get(i).getCode().equals(stopPointCode)) {
                addSP = true;
            }

        }

        return v;

    }

    /**
     * Loads the route's stops behind a loading dialog, then offers the stops after the current one
     * as diary destinations.
     */
    public class FetchStopsTask extends RouteStopPointQuery {

        public final Schedule schedule;
        public final ScheduleAdapter outer = ScheduleAdapter.this;

        @Override
        public void onPreExecute ()
        {
            // The loading dialog is stored in stopsDialog so onPostExecute can tell whether the
            // user closed it.
            AlertDialog.Builder builder = new AlertDialog.Builder (ScheduleAdapter.this.context, R.style.AppTheme_Dialog_Alert_F2m);

            builder.setTitle (R.string.travel_diary);

            LayoutInflater inflater = (LayoutInflater) ScheduleAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View loadingView = inflater.inflate (R.layout.loading_view, null);

            builder.setView (loadingView);

            ScheduleAdapter.this.stopsDialog = builder.create();
            ScheduleAdapter.this.stopsDialog.show ();
        }

        @Override
        public void onPostExecute (Object result)
        {
            Pair<String, ArrayList<StopPoint>> res = (Pair<String, ArrayList<StopPoint>>) result;

            // Any exception while building the dialogs is swallowed, and no message is shown.
            try {
                // If the loading dialog is no longer showing, the result is dropped.
                if (ScheduleAdapter.this.stopsDialog.isShowing()) {
                    ScheduleAdapter.this.stopsDialog.dismiss();

                    // A null result closes the loading dialog without any message.
                    if (res != null) {

                        // Pair.second holds the route's stops; only those after this adapter's
                        // stop are offered, so the destination lies further along the route.
                        ArrayList<StopPoint> stopsAfter = stopsAfter (res.second, ScheduleAdapter.this.stopPoint.getCode());

                        if (stopsAfter.size() == 0) {

                            Toast.makeText(ScheduleAdapter.this.context, R.string.travel_diary_unavailable, Toast.LENGTH_SHORT).show();

                        } else {

                            StopPointAdapter adapter = new StopPointAdapter(this, ScheduleAdapter.this.context, R.layout.travel_diary_stop_list, stopsAfter);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleAdapter.this.context, R.style.AppTheme_Dialog_Alert_F2m);

                            LayoutInflater inflater = (LayoutInflater) ScheduleAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View titleView = inflater.inflate(R.layout.travel_diary_destination_title, null);

                            builder.setCustomTitle(titleView);

                            // Receives clicks on the destination list, with this task and the
                            // list's adapter to work from.
                            TravelDiaryClickListener l = new TravelDiaryClickListener(this, adapter);

                            builder.setAdapter(adapter, l);

                            ScheduleAdapter.this.stopsDialog = builder.create();
                            ScheduleAdapter.this.stopsDialog.show();
                        }
                    }

                }
            } catch (Exception ex) {

            }

        }

        public FetchStopsTask (final String url, LatLng location, final int page, final int pageSize, String routeId, boolean usePost, String session, Schedule sch)
        {
            super (url, location, page, pageSize, routeId, usePost, session);
            schedule = sch;
        }
    }

    /**
     * Starts the stop fetch for the schedule at position. Page 1 with Integer.MAX_VALUE as the
     * page size asks for the whole route in one page. The session is the authentication password
     * hashed by MapHelper.hashWithTimeBucket. Any exception is swallowed without a message, such
     * as a missing PagedStopsByRoute source making .url throw.
     */
    public final void fetchStops (int position)
    {
        try {
            Schedule schedule = schedules.get (position);
            this.fetchTask = new FetchStopsTask(
                AppState.getInstance(context).getCurrentCity().findSource("PagedStopsByRoute").url, AppState.getInstance (context).getCurrentCity().location,
                1, Integer.MAX_VALUE, schedule.getRouteId(), context.getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(context.getString(R.string.parameters__authentication_password)), schedule
            );

            // The task takes no parameters, hence the empty array.
            this.fetchTask.execute (new Void[0]);
        } catch (Exception ex) {
            String localex = ex.toString();
        }
    }
}
