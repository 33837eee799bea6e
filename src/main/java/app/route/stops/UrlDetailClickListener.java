/*
 * Opens a timetable for a tapped detail. With exactly one UrlDetail in the list, that one is
 * chosen directly through ScheduleDetailsFragment.onTimetableTypeChosen. Any other size, empty
 * included, passes the whole list to the fragment's type-choice dialog.
 */
package app.route.stops;

import android.view.View;

import it.zalledor.free2move.business.stoppoint.UrlDetail;

import java.util.ArrayList;

public class UrlDetailClickListener implements View.OnClickListener {
    public final ScheduleDetailsFragment dialog;
    public final ArrayList urls ;

    public UrlDetailClickListener(ScheduleDetailsFragment dialog, ArrayList urls) {
        this.dialog = dialog;
        this.urls = urls;
    }
    @Override
    public void onClick(View v) {
        try {
            if (urls.size() == 1) {
                ScheduleDetailsFragment.onTimetableTypeChosen(dialog, (UrlDetail) urls.get(0));
            } else {
                dialog.showTimetableTypeDialog(urls);
            }
        } catch (Exception ex) {ex.printStackTrace();}
    }
}
