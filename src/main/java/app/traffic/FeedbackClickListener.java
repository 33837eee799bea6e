/*
 * Forwards each click to FeedbackDialogFragment.submitFeedback, passing the dialog given at
 * construction, so that dialog's report is built and sent.
 */
package app.traffic;

import android.view.View;

public class FeedbackClickListener implements View.OnClickListener {
		private final FeedbackDialogFragment dialog;
		
		@Override
		public void onClick(View v) {
			FeedbackDialogFragment.submitFeedback(dialog);
		}

		public FeedbackClickListener(FeedbackDialogFragment f) {
			dialog= f;
		}
	}
