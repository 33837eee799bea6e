/*
 * Shows a feedback dialog with a comment field and five star ratings. On send, it packs them with
 * the city location into a JSON payload that QosSendThread posts. feedbackJson is filled before
 * the thread starts, and listener, if set, receives the thread's outcome.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;

import app.data.BooleanListener;
import app.data.RatesRequestInfo;
import app.gms.parcel.MapHelper;

import it.zalledor.temporealeataf.R;

import org.json.JSONObject;

public abstract class BaseListScreen extends NetworkDialogFragment {

  public View rootView;
  public JSONObject feedbackJson = null;
  /**
   * Replaced in onActivityCreated by the CALLING_ACTIVITY argument and sent as the request id.
   */
  public String callingActivity = "QoS";
  public BooleanListener listener = null;
  public Thread sendThread;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getDialog() != null) {
      getDialog().setTitle(R.string.qos__title);
      getDialog().setCanceledOnTouchOutside(true);
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    // The caller must set arguments before the fragment is shown; a missing key leaves
    // callingActivity null.
    this.callingActivity = getArguments().getString("CALLING_ACTIVITY");
    ((ImageButton)rootView.findViewById(R.id.qos__send_button)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        RatesRequestInfo info = new RatesRequestInfo(getString(R.string.global__app_name));
        info.com = ((EditText)rootView.findViewById(R.id.qos__comment_text)).getText().toString();
        // Ratings are truncated to whole numbers, so 3.5 stars is sent as 3.
        info.driveRate = (int)((RatingBar)rootView.findViewById(R.id.qos__data_quality_rating)).getRating();
        info.routeRate = (int)((RatingBar)rootView.findViewById(R.id.qos__response_time_rating)).getRating();
        info.stopRate = (int)((RatingBar)rootView.findViewById(R.id.qos__service_quality_rating)).getRating();
        info.stopRouteRate = (int)((RatingBar)rootView.findViewById(R.id.qos__service_reliability_rating)).getRating();
        info.userInfoRate = (int)((RatingBar)rootView.findViewById(R.id.qos__user_interface_rating)).getRating();
        info.reqId = callingActivity;
        info.lat = AppState.getInstance(getActivity()).getCurrentCity().location.latitude;
        info.lon = AppState.getInstance(getActivity()).getCurrentCity().location.longitude;
        feedbackJson = new JSONObject();
        try {
          feedbackJson.put("session", MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
          feedbackJson.put("feedback", info.toJson());
          feedbackJson.toString();
          // The dialog is dismissed right after the thread starts and does not wait for the
          // response; if building the JSON throws, dismiss is skipped and the dialog stays open.
          sendThread = new QosSendThread(BaseListScreen.this);
          sendThread.start();
          BaseListScreen.this.dismiss();
        } catch (Exception e) {e.printStackTrace();}
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.qos, null);
    // Outside two-pane layouts the view gets a minimum width of 1000 pixels.
    if (hasTwoPanes == false) {
      rootView.setMinimumWidth(1000);
    }
    return rootView;
  }
}
