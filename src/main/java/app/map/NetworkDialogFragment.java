/*
 * Base dialog fragment. onCreate reads whether the layout has two panes and sets the dialog style.
 * showNoNetworkDialog opens an alert that offers the wireless settings screen or closes.
 */
package app.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import it.zalledor.temporealeataf.R;

public class NetworkDialogFragment extends androidx.fragment.app.DialogFragment {
	
	public NetworkDialogFragment() {
	}

	/**
	 * False until onCreate reads the has_two_panes resource.
	 */
	public boolean hasTwoPanes = false;

	/**
	 * Any exception while building or showing the alert is caught and only printed, so callers
	 * never see it thrown.
	 */
	public void showNoNetworkDialog() {

		try {
			androidx.appcompat.app.AlertDialog.Builder httpAlert = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert_F2m);

			httpAlert.setMessage(getString(R.string.global__no_network_connection));

			httpAlert.setPositiveButton(R.string.global__wireless_settings,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					});

			httpAlert.setNegativeButton(R.string.global__close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			httpAlert.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so subclasses can use it from their own onCreate onward.
		hasTwoPanes = getResources().getBoolean(R.bool.has_two_panes);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setStyle(0,
					R.style.AppTheme_Dialog_F2m);
		else
			setStyle(0,
					R.style.AppTheme_Dialog_F2m);

		// setStyle runs before super.onCreate, ahead of the dialog's creation, so the style
		// applies to it.
		super.onCreate(savedInstanceState);
	}
}
