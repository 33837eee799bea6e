/*
 * Base dialog that sends a feedback object over HTTP on a background thread and reports the reply
 * to an optional listener. onActivityCreated must run first, since it creates the shared payload
 * that sendFeedback fills.
 */
package app.map;

import android.os.Bundle;
import android.view.WindowManager;

import app.data.HttpClientUtil;
import app.data.JsonListener;
import it.zalledor.temporealeataf.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeedbackDialogFragment extends NetworkDialogFragment {

	public Thread requestThread = null;
	public JSONObject response = null;
	public JSONObject feedbackPayload = null;
	public String callingActivity = null;
	public JsonListener feedbackListener = null;

	/**
	 * Adds the session hash and the feedback to the payload, starts the request and dismisses at
	 * once without waiting. The listener runs on the request thread inside finally, so it is
	 * called even on failure, with a null or previous response.
	 */
	public void sendFeedback(final String feedbackSocket,
			JSONObject feedback) {

		try {

			feedbackPayload
					.put("session",
							app.gms.parcel.MapHelper
									.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			feedbackPayload.put("feedback", feedback);

			feedbackPayload.toString();

			requestThread = new Thread() {

				@Override
				public void run() {
					try {

						response = HttpClientUtil.requestJson(feedbackSocket,
								feedbackPayload);

						String.format("%s", response.toString());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {

						if (feedbackListener != null)
							feedbackListener.onJsonResponse(response);
					}
				}
			};
			requestThread.start();
			dismiss();

		} catch (JSONException e2) {
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		callingActivity = this.getArguments().getString("CALLING_ACTIVITY");
		feedbackPayload = new JSONObject();
	}
}
