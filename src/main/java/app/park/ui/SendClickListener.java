/*
 * Click listener for the quality dialog's send button; each click passes the dialog to
 * ParkQualityDialog.submitQuality.
 */
package app.park.ui;

import android.view.View;

public class SendClickListener implements View.OnClickListener {
	public final ParkQualityDialog dialog;

	public SendClickListener(ParkQualityDialog park_qualityDialog) {
		this.dialog = park_qualityDialog;
	}

	@Override
	public void onClick(View arg0) {
		ParkQualityDialog.submitQuality(dialog);
	}
}
