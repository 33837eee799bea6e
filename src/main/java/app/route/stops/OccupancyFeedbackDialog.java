/*
 * Dialog that collects a vehicle occupancy report at the selected point and posts it to the
 * current city's VehicleOccupancyFeedback source. onActivityCreated wires the views: the seek bar
 * keeps occupancy and its label in step, and the send button calls sendFeedback. sendFeedback
 * requires a line, copies the form into a VehicleRequest through fetchData, then sends it on a new
 * thread and dismisses the dialog at once. The response, or null on failure, goes to jsonListener,
 * which the caller sets after show(); with no listener set, the result is dropped.
 */
package app.route.stops;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.data.HttpClientUtil;
import app.data.JsonListener;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.NetworkDialogFragment;
import app.transit.query.VehicleRequest;

import it.zalledor.temporealeataf.R;

import org.json.JSONObject;

public class OccupancyFeedbackDialog extends NetworkDialogFragment {
    public View rootView = null;

    public EditText line = null;
    public SeekBar seekBarOccupancy = null;

    public Thread thread = null;

    /**
     * Filled by fetchData on the UI thread and then read by the worker thread in sendFeedback.
     */
    public VehicleRequest request = null;

    /**
     * This holds the last value the seek bar reported, as a fraction (40 gives 0.4). It
     * stays 0 until the user moves the bar, which matches the initial "0" label.
     */
    public double occupancy;

    public JsonListener jsonListener = null;

    /**
     * Builds a new VehicleRequest from the form. It needs line, which onActivityCreated sets, and
     * a selected point in AppState, whose position gives lat and lon.
     */
    public final void fetchData() {

        request = new VehicleRequest(this.getString(R.string.global__app_name));

        request.lat = AppState.getInstance(getActivity()).selectedPoi.position.latitude;
        request.lon = AppState.getInstance(getActivity()).selectedPoi.position.longitude;
        request.lineId = line.getText().toString();

        EditText v = rootView.findViewById(R.id.pt_new_data__vehicle);
        request.vehicleId = v.getText().toString();

        request.occupancy = occupancy;

        final EditText comment = rootView.findViewById(R.id.pt_new_data__comment);
        request.com = comment.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.pt_new_data, null);
        // Without two panes the dialog gets a minimum width of 1000 pixels, so the form is not
        // squeezed.
        if (!hasTwoPanes) {
            rootView.setMinimumWidth(1000);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps the soft keyboard closed when the dialog opens; it shows only once a text field is
        // touched.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().setTitle(getString(R.string.pt_new_data__title));
        getDialog().setCanceledOnTouchOutside(true);

        seekBarOccupancy = rootView.findViewById (R.id.pt_new_data__occupancy);
        TextView textViewOccupancy = rootView.findViewById (R.id.pt_new_data__occupancy_text);
        // Shows 0 percent before the bar is moved, matching the initial occupancy.
        String occ = String.format(getString(R.string.pt_new_data__occupancy_text), 0, getString(R.string.pt_new_data__percent));
        textViewOccupancy.setText(occ);

        seekBarOccupancy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by the double 100. keeps the fraction, so progress 37 gives 0.37
                // instead of the 0 that integer division would give.
                occupancy = progress / 100.;
                String occ = String.format(getString(R.string.pt_new_data__occupancy_text), progress, getString(R.string.pt_new_data__percent));
                textViewOccupancy.setText(occ);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        line = rootView.findViewById (R.id.pt_new_data__line);

        ImageButton sendData = rootView.findViewById (R.id.pt_new_data__send_data);
        sendData.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View v) {

                                             sendFeedback();
                                         }
                                     }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static entry point that runs the same send path as the send button.
     */
    public static void submit(OccupancyFeedbackDialog that) { that.sendFeedback(); }

    public final void sendFeedback() {
        try {
            // An empty line field sends nothing and shows a hint toast; the dialog stays open so
            // the user can fill it in.
            if (!line.getText().toString().equals("")) {
                fetchData();

                // The request runs off the UI thread. The listener is called on this worker
                // thread, so receivers must post UI work themselves.
                // read while the dialog is attached: dismiss() below detaches it before the thread may run
                final String url = AppState.getInstance(getActivity()).getCurrentCity().findSource("VehicleOccupancyFeedback").url;
                final String password = getString(R.string.parameters__authentication_password);
                this.thread = new Thread() {
                    @Override
                    public void run() {

                        JSONObject result = null;

                        try {

                            JSONObject params = new JSONObject();
                            // The session is the authentication password hashed with
                            // MapHelper.hashWithTimeBucket at send time, and feedback carries the
                            // request's JSON.
                            params.put("session", MapHelper.hashWithTimeBucket(password));
                            params.put("feedback", request.toJson());
                            result = HttpClientUtil.requestJson (url, params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Because this runs in finally, the listener is called once per send
                            // whether the request worked or threw; when it threw, it gets null.
                            if (OccupancyFeedbackDialog.this.jsonListener != null) {
                                OccupancyFeedbackDialog.this.jsonListener.onJsonResponse(result);
                            }
                        }
                    }
                };

                this.thread.start();

                this.dismiss();
            } else {
                Toast.makeText(getActivity(), getString(R.string.pt_new_data__no_data), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Failures before the thread starts are only printed, and the dialog then stays open.
            // One example is a missing source, which makes reading .url throw.
            e.printStackTrace();
        }

    }

}
