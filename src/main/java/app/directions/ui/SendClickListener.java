/*
 * Forwards a tap on the send button to QualityFeedbackDialog.submitFeedback for the dialog passed
 * at construction.
 */
package app.directions.ui;

import android.view.View;

public class SendClickListener implements View.OnClickListener {
	public SendClickListener(QualityFeedbackDialog d) {
        dialog = d;
    }
	
	public final QualityFeedbackDialog dialog;

	
	@Override
	public void onClick(View v) {
		QualityFeedbackDialog.submitFeedback(dialog);
	}
}
