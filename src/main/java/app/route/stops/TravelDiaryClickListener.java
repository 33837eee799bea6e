/*
 * Handles the choice of a destination stop from a dialog list and records a travel-diary trip to
 * it. The chosen item is looked up in the adapter by the clicked index, and a confirmation dialog
 * names both the outer object's stop and the destination. Confirming builds a JSON body from the
 * start stop, the destination and the FetchStopsTask's schedule. It then stores the send time in
 * preferences and posts the body to the TravelDiaryInsert service URL on a background thread. The
 * outcome is shown as a toast on the main thread.
 */
package app.route.stops;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.data.HttpClientUtil;
import app.data.NamedLatLng;

import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelDiaryClickListener implements DialogInterface.OnClickListener {
    /**
     * Its outer object supplies the context, the start stop and buildDestinationLabel; its
     * schedule supplies the route id, label, date and id.
     */
    public final ScheduleAdapter.FetchStopsTask parent;
    /**
     * Must list the destinations in the same order as the dialog, because which is used directly
     * as an index into it.
     */
    public final ArrayAdapter adapter;

    public TravelDiaryClickListener(ScheduleAdapter.FetchStopsTask r, ArrayAdapter a) {
        parent = r;
        adapter = a;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If anything fails before the dialog is shown, for example a row that is not a StopPoint,
        // the exception is caught and no dialog appears.
        try {
            final StopPoint dest = (StopPoint) adapter.getItem(which);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent.outer.context, R.style.AppTheme_Dialog_Alert_F2m);
            builder.setTitle(R.string.travel_diary);
            String msg = parent.outer.context.getResources().getString(R.string.travel_diary_confirm, parent.outer.stopPoint.getName(), dest.getName());
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.travel_diary_send,
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                final DialogInterface dialog,
                                int which) {
                            NamedLatLng selectedPoi = AppState.getInstance(parent.outer.context).selectedPoi;
                            LatLng appPosition = AppState.getInstance(parent.outer.context).getCurrentCity().location;
                            if (selectedPoi != null) {
                                LatLng userPosition = selectedPoi.position;
                            }

                            // Holds the TravelDiaryInsert service URL, which the request below is
                            // sent to.
                            final String token = app.util.StringUtils.getServiceConfig(
                                    parent.outer.context, "TravelDiaryInsert").url;
                            final JSONObject params = new JSONObject();
                            try {
                                params.put("ssi", parent.outer.stopPoint.getId());
                                params.put("ssn", parent.outer.stopPoint.getName());
                                params.put("esi", dest.getId());
                                params.put("esn", dest.getName());
                                // The label comes from the outer object, built from the start
                                // stop's id and the schedule's label.
                                params.put("lc", parent.outer.buildDestinationLabel(parent.outer.stopPoint.getId(), parent.schedule.getLabel()));
                                params.put("ri", parent.schedule.getRouteId());
                                // td is formatted from getDate().getTime(), the departure, as a
                                // timestamp. The pattern has no zone, so the default time zone's
                                // local time is sent.
                                Date dd = new Date(parent.schedule.getDate().getTime());
                                params.put("eslon", dest.getLocation().longitude);
                                params.put("eslat", dest.getLocation().latitude);
                                params.put("td", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dd));
                                // Sent as the string "true", not as a JSON boolean.
                                params.put("sc", "true");
                                params.put("ids", parent.schedule.getId());

                                final String sent = parent.outer.context.getString(R.string.travel_diary_sent);
                                final String notSent = parent.outer.context.getString(R.string.travel_diary_not_sent);
                                // The toast texts and a Handler bound to the main looper are
                                // captured as finals before the thread starts, because the
                                // background thread must post the toast back to the UI thread.
                                final Handler mainHandler = new Handler(Looper.getMainLooper());
                                // remember when the travel diary was last sent
                                AppState appState = AppState.getInstance(parent.outer.context);
                                // The send time is stored before the request runs, so it is
                                // recorded even when sending then fails.
                                long time = new Date().getTime();
                                SharedPreferences.Editor editor = appState.prefs.edit();
                                editor.putLong("PREF_KEY__TRAVELDIARYLASTSEND", time);
                                // commit writes synchronously on the calling thread, which here is
                                // the dialog's UI thread.
                                editor.commit();
                                // The request runs on its own thread because Android forbids
                                // network calls on the main thread. The thread is also kept in
                                // refreshThread.
                                parent.outer.refreshThread = new Thread() {
                                    @Override
                                    public void run() {
                                        // success stays false if the request throws or the reply
                                        // has no boolean "s", because getBoolean throws and the
                                        // catch swallows it. The finally block therefore always
                                        // posts exactly one toast, either the sent or the not-sent
                                        // text.
                                        Boolean success = false;
                                        try {
                                            final JSONObject result = HttpClientUtil.requestJson(token, params);
                                            String.format("%s", result.toString());
                                            success = result.getBoolean("s");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            final String msgOk = success ? sent : notSent;
                                            // Toasts have to be shown from a looper thread, so the
                                            // message is posted to the main looper rather than
                                            // shown from this worker thread.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        MapHelper.showCustomToast(parent.outer.context, msgOk, Toast.LENGTH_SHORT);
                                                    } catch(Exception ex) {ex.printStackTrace();}
                                                }
                                            });
                                        }
                                    }
                                };

                                parent.outer.refreshThread.start();

                            } catch (JSONException e) {
                                // params.put throws JSONException, for example for a NaN
                                // coordinate. Control then jumps here before the preference write
                                // and the thread start, so nothing is sent and no toast appears.
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            builder.show();
        } catch (Exception ex) {ex.toString();}
    }
}
