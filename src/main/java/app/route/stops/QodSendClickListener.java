/*
 * Forwards clicks on the send button to QodFeedbackDialog.sendQualityFeedback for the dialog given
 * at construction.
 */
package app.route.stops;

import android.view.View;

public class QodSendClickListener implements View.OnClickListener {
    public final QodFeedbackDialog globalContext;

    public QodSendClickListener (QodFeedbackDialog context)
    {
        globalContext = context;
    }

    @Override
    public void onClick (View v)
    {
        QodFeedbackDialog.sendQualityFeedback (globalContext);
    }
}
