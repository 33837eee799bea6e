/*
 * Click listener that passes every click on its view to OccupancyFeedbackDialog.submit for the
 * owning dialog.
 */
package app.route.stops;

import android.view.View;

public class ApplyClickListener implements View.OnClickListener {
	public final OccupancyFeedbackDialog owner;

	public ApplyClickListener(OccupancyFeedbackDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		OccupancyFeedbackDialog.submit(owner);
	}
}
