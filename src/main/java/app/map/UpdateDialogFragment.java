/*
 * Builds an update prompt whose content comes from the Severity parameter of the current city's
 * Versioning service. The parameter is read as an integer bit mask: each of the low four bits
 * reveals one section, an update button opens the app's store page, and bit 0 also decides whether
 * closing exits the app or continues to the home screen. context must be set before onCreateView
 * runs.
 */
package app.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

public class UpdateDialogFragment extends NetworkDialogFragment {

	public Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View theView = inflater.inflate(R.layout.suggest_updating, null);

		TextView description = (TextView) theView
				.findViewById(R.id.suggest_updating__description);
		description.setText(getString(
				R.string.suggest_updating__description,
				getString(R.string.global__app_name)));

		Button closeButton = (Button) theView
				.findViewById(R.id.suggest_updating__close_btn);

		// Without a Severity parameter, no section is made visible and neither button gets a
		// listener.
		if (AppState.getInstance(context).getCurrentCity()
				.getService("Versioning").getParameter("Severity") != null) {

			int mask = Integer.parseInt(AppState.getInstance(context)
					.getCurrentCity().getService("Versioning").getParameter("Severity").value);

			// For example, a mask of 5, binary 101, shows the bug fixing and block changes
			// sections and makes the close button end the process.
			if ((mask & (1 << 3)) == (1 << 3)) {
				theView.findViewById(R.id.suggest_updating__new_features)
						.setVisibility(View.VISIBLE);
			}
			if ((mask & (1 << 2)) == (1 << 2)) {
				theView.findViewById(R.id.suggest_updating__bug_fixing)
						.setVisibility(View.VISIBLE);
			}
			if ((mask & (1 << 1)) == (1 << 1)) {
				theView.findViewById(R.id.suggest_updating__disclaimer_changes)
						.setVisibility(View.VISIBLE);
			}
			if ((mask & (1 << 0)) == (1 << 0)) {
				theView.findViewById(R.id.suggest_updating__block_changes)
						.setVisibility(View.VISIBLE);
			}

			theView.findViewById(R.id.suggest_updating__update_btn)
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View paramAnonymousView) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(String.format(
									"market://details?id=%s",
									context.getPackageName())));
							startActivity(i);

						}
					});

			// With bit 0 set, closing kills the process; otherwise the button is relabelled to
			// continue and opens the home activity.
			if ((mask & (1 << 0)) == (1 << 0)) {
				closeButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View paramAnonymousView) {
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
			} else {
				closeButton.setText(R.string.suggest_updating__continue);
				closeButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View paramAnonymousView) {
						dismiss();

						BaseMapActivity.startHomeActivity(context);
					}
				});
			}
		}

		return theView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (getDialog() != null) {
			getDialog().setTitle(R.string.suggest_updating__title);
			// Outside taps are blocked; a cancel, such as from the back key, reaches onCancel and
			// ends the process.
			getDialog().setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);

		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
