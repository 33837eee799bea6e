/*
 * Network dialog fragment whose window title wraps onto several lines and gets equal padding on
 * all sides from an integer resource. This is applied when the activity is created, before the
 * base class's handling.
 */
package app.map;

import android.os.Bundle;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

public class DialogTitleFragment extends NetworkDialogFragment {

	public DialogTitleFragment() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The dialog must contain the platform title view; otherwise tv is null.
		final TextView tv = ((TextView) getDialog().findViewById(android.R.id.title));
		tv.setSingleLine(false);   
		int padding = getResources().getInteger(R.integer.parameters__dialog_title_padding);
		getDialog().findViewById(android.R.id.title).setPadding(padding, padding, padding, padding);
		
		super.onActivityCreated(savedInstanceState);		
	}

}
