/*
 * Dialog button listener that only cancels the dialog it belongs to; the home passed to the
 * constructor is not kept.
 */
package app.chargingstation;

import android.content.DialogInterface;

import it.zalledor.free2move.chargingstation.ChargingStationHome;

public class CancelDialogClickListener implements
		android.content.DialogInterface.OnClickListener {

	public CancelDialogClickListener(ChargingStationHome home) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
