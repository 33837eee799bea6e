/*
 * A dialog that collects the user's opinion of a directions result through a set of toggles and a
 * free-text comment, and sends it as JSON to the current city's "JPQualityFeedback" source URL.
 * onCreateView inflates the layout and keeps it in rootView. onActivityCreated wires the send
 * button to a SendClickListener. submitFeedback reads every input from rootView, so it can only
 * run after the view has been created.
 */
package app.directions.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import app.map.AppState;
import app.map.FeedbackDialogFragment;
import app.request.directions.ValidatedJourneyRequest;
import it.zalledor.temporealeataf.R;

public class QualityFeedbackDialog extends FeedbackDialogFragment {
	
	public View rootView;

	public static void submitFeedback(QualityFeedbackDialog d) {

		// The client id sent with the request is the app name string resource.
		String clientId = d.getString(R.string.global__app_name);
        ValidatedJourneyRequest request = new ValidatedJourneyRequest(clientId);

        request.com = ((EditText) d.rootView.findViewById(R.id.directions_qod__comment_text)).getText()
                .toString();
        request.okDestination = ((ToggleButton) d.rootView.findViewById(R.id.directions_qod__destination_button)).isChecked();
        // okLastMile has no toggle and is always sent as true.
        request.okLastMile = true;
        request.okEta = ((ToggleButton) d.rootView.findViewById(R.id.directions_qod__eta_button)).isChecked();
        request.okStartPos = ((ToggleButton) d.rootView.findViewById(R.id.directions_qod__segment_start_pos_button)).isChecked();
        request.okEndPos = ((ToggleButton) d.rootView.findViewById(R.id.directions_qod__segment_end_pos_button)).isChecked();
        request.okStartTime = ((ToggleButton) d.rootView.findViewById(R.id.directions_qod__segment_start_time_button)).isChecked();
        request.okEndTime = ((ToggleButton) d.rootView.findViewById(R.id.directions_qod__segment_end_time_button)).isChecked();
        // reqId comes from the inherited callingActivity field.
        request.reqId = d.callingActivity;
        // The coordinates sent are the current city's configured location, not the device
        // position.
        request.lat = AppState.getInstance(d.getActivity()).getCurrentCity().location.latitude;
        request.lon = AppState.getInstance(d.getActivity()).getCurrentCity().location.longitude;
        d.sendFeedback(
                AppState.getInstance(d.getActivity()).getCurrentCity().findSource("JPQualityFeedback").url,
                request.toJson());

    }

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(getString(R.string.directions_qod__title));

		getDialog().setCanceledOnTouchOutside(true);

		ImageButton ib = (ImageButton) rootView.findViewById(R.id.directions_qod__send_button);
		ib.setOnClickListener(new SendClickListener(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.directions_qod, null);
        if(!hasTwoPanes){
            // In single-pane mode the dialog is forced to at least 1000 px wide.
            rootView.setMinimumWidth(1000);
        }
        return rootView;
	}
	
}
