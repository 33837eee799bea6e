/*
 * Click handler that passes each click to the static ParkNewDataDialog.send, giving it the dialog
 * held since construction.
 */
package app.park.ui;

import android.view.View;

public class DialogRefClickListener implements View.OnClickListener {
    public final ParkNewDataDialog dialog;

    public DialogRefClickListener(ParkNewDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ParkNewDataDialog.send(this.dialog);
    }
}
