/*
 * Dialog button handler that cancels the dialog whichever button was pressed; the constructor
 * argument is not stored.
 */
package app.norriza.map;

import android.content.DialogInterface;

import it.zalledor.free2move.norriza.NorriZaHome;

public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(final NorriZaHome home) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
