/*
 * Posts a dialog's feedbackJson to the city's QoSFeedback service on a background thread and reads
 * SendQoSFeedbackResult from the reply. Any failure leaves the outcome false. The dialog's
 * listener, if set, receives the outcome on this thread, not on the UI thread.
 */
package app.map;

import app.data.HttpClientUtil;

import org.json.JSONObject;

public class QosSendThread extends Thread {
  public final BaseListScreen dialog;

  public QosSendThread(BaseListScreen dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    boolean result = false;
    try {
      String address = AppState.getInstance(dialog.getActivity()).getCurrentCity().getService("QoSFeedback").url;
      JSONObject response = HttpClientUtil.requestJson(address, dialog.feedbackJson);
      String.format("%s", response.toString());
      result = response.getBoolean("SendQoSFeedbackResult");
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (dialog.listener != null) {
        dialog.listener.onFlag(result);
      }
    }
  }
}
