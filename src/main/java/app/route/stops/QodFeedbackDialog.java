/*
 * Dialog for quality feedback: three toggles and a comment are gathered into a StatusRequest and
 * sent to the current city's PTQualityFeedback source. The send button's QodSendClickListener
 * calls sendQualityFeedback, which reads the views and passes the URL and the JSON to the
 * inherited sendFeedback.
 */
package app.route.stops;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import app.map.AppState;
import app.map.FeedbackDialogFragment;
import app.transit.query.StatusRequest;

import it.zalledor.temporealeataf.R;

public class QodFeedbackDialog extends FeedbackDialogFragment {
    public View dialogView;
    public androidx.fragment.app.Fragment parentFragment;

    public QodFeedbackDialog ()
    {
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        dialogView = inflater.inflate(R.layout.pt_qod, null);
        if (!hasTwoPanes) {
            dialogView.setMinimumWidth(1000);
        }
        return dialogView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle (this.getString (R.string.pt_qod__title));
        getDialog().setCanceledOnTouchOutside(true);

        ImageButton sendButton = (ImageButton) dialogView.findViewById(R.id.pt_qod__send_button);
        sendButton.setOnClickListener(new QodSendClickListener(this));
        // parentFragment must be set before this runs and must implement JsonListener, or the cast
        // throws; it receives the feedback response.
        feedbackListener = (app.data.JsonListener) parentFragment;
    }

    public static void sendQualityFeedback (QodFeedbackDialog context)
    {
        StatusRequest statusRequest = new StatusRequest(context.getString(R.string.global__app_name));
        statusRequest.com = ((EditText) context.dialogView.findViewById(R.id.pt_qod__comment_text)).getText().toString();
        statusRequest.arrivalsOk = ((ToggleButton) context.dialogView.findViewById (R.id.pt_qod__arrivals_button)).isChecked();
        statusRequest.linesOk = ((ToggleButton)context.dialogView.findViewById (R.id.pt_qod__lines_button)).isChecked();
        // Schedules have no toggle in this form and are always reported as correct.
        statusRequest.schedulesOk = true;
        statusRequest.stopsOk = ((ToggleButton)context.dialogView.findViewById (R.id.pt_qod__stop_button)).isChecked();
        statusRequest.reqId = context.callingActivity;
        // Latitude and longitude come from the point selected in AppState, which must be set.
        statusRequest.lat = AppState.getInstance(context.getActivity()).selectedPoi.position.latitude;
        statusRequest.lon = AppState.getInstance(context.getActivity()).selectedPoi.position.longitude;
        String url = AppState.getInstance(context.getActivity()).getCurrentCity().findSource("PTQualityFeedback").url;
        context.sendFeedback(url, statusRequest.toJson());
    }
}
