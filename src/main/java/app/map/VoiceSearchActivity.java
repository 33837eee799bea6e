/*
 * Search activity that fills the search box from a speech recognition result. On a matching
 * successful result it expands the search action view and puts the first phrase in the box. A
 * posted task then focuses the box and shows the keyboard.
 */
package app.map;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public abstract class VoiceSearchActivity extends BaseSearchActivity {
	/**
	 * Left empty: this class has nothing to refresh.
	 */
	@Override
	public void updateView() {

	}

	/**
	 * The first recognized phrase fills the search box.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// only the low 16 bits hold the request code
		if ((requestCode & 65535) == 1234 && resultCode == RESULT_OK) {
			MenuItem searchMenuItem = this.searchMenuItem;

			if (searchMenuItem != null) {
				searchMenuItem.expandActionView();

			}
			// The key is the value of RecognizerIntent.EXTRA_RESULTS; a missing or empty list
			// leaves the box unchanged.
			ArrayList<String> thingsYouSaid = data
					.getStringArrayListExtra("android.speech.extra.RESULTS");

			if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
				this.searchTextView.setText(thingsYouSaid
						.get(0));
			}

			// Posted to the view's queue, so it runs after the code here has returned, once the
			// action view has been expanded.
			this.searchTextView.post(new Runnable() {
				@Override
				public void run() {
					VoiceSearchActivity.this.searchTextView.requestFocus();
					// The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
					VoiceSearchActivity.this.inputMethodManager
							.showSoftInput(VoiceSearchActivity.this.searchTextView,
									1);
				}
			});
		}
		// Runs for every result, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
