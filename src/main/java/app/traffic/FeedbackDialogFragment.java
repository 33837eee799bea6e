/*
 * Collects traffic-quality feedback in a dialog and sends it as JSON. onCreateView inflates the
 * layout and keeps its root in rootView. onActivityCreated then uses rootView to hook the send
 * button to a FeedbackClickListener. On click, submitFeedback reads the comment and seven toggle
 * states from that same view into a TrafficReportWithFlags, adds callingActivity and the current
 * city's coordinates, and passes the JSON to the inherited sendFeedback with the city's
 * TrafficQualityFeedback service URL. rootView must therefore be set before either later step
 * runs.
 */
package app.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import app.map.AppState;
import app.map.task.traffic.TrafficReportWithFlags;

import it.zalledor.temporealeataf.R;

public class FeedbackDialogFragment extends app.map.FeedbackDialogFragment {
	private View rootView;
	
	/* builds the feedback report from the dialog and sends it */
	public static void submitFeedback(FeedbackDialogFragment f) {
		TrafficReportWithFlags report= new TrafficReportWithFlags(f.getString(R.string.global__app_name));
		
		report.com= ((EditText)f.rootView.findViewById(R.id.traffic_qod__comment_text)).getText().toString();
		report.okInfo= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod__additional_info_button)).isChecked();
		report.okAreaRoadWork= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod__affected_r_w_button)).isChecked();
		report.okPosRoadWork= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod__pos_r_w_button)).isChecked();
		report.okPosTraffic= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod__pos_traffic_button)).isChecked();
		report.okRoadWorkInfo= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod_r_w_info_button)).isChecked();
		report.okTrafficInfo= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod__traffic_info_button)).isChecked();
		report.okTrafficCause= ((ToggleButton)f.rootView.findViewById(R.id.traffic_qod__traffic_cause_button)).isChecked();

		report.reqId= f.callingActivity;
		// The coordinates come from the current city's location, not from the marker or the device
		// position.
		report.lat= AppState.getInstance(f.getActivity()).getCurrentCity().location.latitude;
		report.lon= AppState.getInstance(f.getActivity()).getCurrentCity().location.longitude;
		
		// send the report to the feedback service
		f.sendFeedback(AppState.getInstance(f.getActivity()).getCurrentCity().getService("TrafficQualityFeedback").url,
				report.toJson());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getDialog().setTitle(getString(R.string.traffic_qod__title));
		getDialog().setCanceledOnTouchOutside(true);

		((ImageButton)rootView.findViewById(R.id.traffic_qod__send_button)).setOnClickListener(new FeedbackClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView= inflater.inflate(R.layout.traffic_qod, null);
		// Only the single-pane case gets a minimum width of 1000 pixels on the root; with two
		// panes the width is left to the layout.
		if (!hasTwoPanes)
			rootView.setMinimumWidth(1000);
		
		return rootView;
	}
}
