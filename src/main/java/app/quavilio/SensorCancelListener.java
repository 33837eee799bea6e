/*
 * Dialog button listener that only cancels the dialog it is attached to; the home screen passed in
 * is not stored.
 */
package app.quavilio;

import android.content.DialogInterface;

import it.zalledor.free2move.quavilio.QuaviLioHome;

public class SensorCancelListener implements DialogInterface.OnClickListener {

	public SensorCancelListener(QuaviLioHome home) {
		super();
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();


	}
}
