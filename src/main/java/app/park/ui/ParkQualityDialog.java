/*
 * Collects park quality feedback from a comment field and toggle buttons, and sends it as JSON
 * through the inherited sendFeedback. onCreateView inflates and keeps the view, and
 * onActivityCreated titles the dialog and wires the send button to SendClickListener. On click,
 * submitQuality reads that view, so it needs dialogView to be set and a POI to be selected in
 * AppState.
 */
package app.park.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import app.map.AppState;
import app.map.FeedbackDialogFragment;
import app.park.tasks.ParkFilterOptions;

import it.zalledor.temporealeataf.R;

public class ParkQualityDialog extends FeedbackDialogFragment {

	public View dialogView;

	/**
	 * Builds ParkFilterOptions from the app name and copies the comment and the checked state of
	 * five toggles. vehicleOk, etrOk, maxOk, parkingOk and payOk are set to true whatever the user
	 * chose.
	 */
	public static void submitQuality(final ParkQualityDialog dialog) {

		final ParkFilterOptions options = new ParkFilterOptions(
				dialog.getString(R.string.global__app_name));
		options.com = ((EditText) dialog.dialogView.findViewById(
				R.id.park_qod__comment_text)).getText().toString();
		options.vehicleOk = true;
		options.avbOk = ((ToggleButton) dialog.dialogView.findViewById(
				R.id.park_qod__availability_button)).isChecked();
		options.etrOk = true;
		options.feeOk = ((ToggleButton) dialog.dialogView.findViewById(
				R.id.park_qod__fees_button)).isChecked();
		options.hoursOk = ((ToggleButton) dialog.dialogView.findViewById(
				R.id.park_qod__hours_button)).isChecked();
		options.maxOk = true;
		options.parkingOk = true;
		options.payOk = true;
		options.ttlOk = ((ToggleButton) dialog.dialogView.findViewById(
				R.id.park_qod__total_button)).isChecked();
		options.typeOk = ((ToggleButton) dialog.dialogView.findViewById(
				R.id.park_qod__type_button)).isChecked();

		// The position comes from the selected POI, and the target URL is the current city's
		// ParkQualityFeedback service.
		options.reqId = dialog.callingActivity;
		options.lat = AppState.getInstance(dialog.getActivity())
				.selectedPoi.position.latitude;
		options.lon = AppState.getInstance(dialog.getActivity())
				.selectedPoi.position.longitude;

		// send feedback
		dialog.sendFeedback(
				AppState.getInstance(dialog.getActivity())
						.getCurrentCity()
						.getService("ParkQualityFeedback").url,
				options.toJson());
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(getString(R.string.park_qod__title));
		getDialog().setCanceledOnTouchOutside(true);

		((ImageButton) dialogView.findViewById(R.id.park_qod__send_button))
				.setOnClickListener(new SendClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialogView = inflater.inflate(R.layout.park_qod, null);
		if (!hasTwoPanes) {
			// This minimum width, in pixels, applies only when hasTwoPanes is false.
			dialogView.setMinimumWidth(1000);
		}
		return dialogView;
	}
}
