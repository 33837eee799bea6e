/*
 * Shows the details of one scheduled event in a dialog. onCreateView only inflates the layout.
 * onActivityCreated then reads the event from MapDataCache.getInstance().scheduledEvents.current,
 * which the list fragment sets before it shows the dialog. It sets the title and icon, and fills
 * each text field only when its value is present, so an absent value leaves the layout's default
 * text in place.
 */
package app.scheduledevent.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.map.DialogTitleFragment;
import app.data.MapDataCache;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.temporealeataf.R;

import app.gms.parcel.MapHelper;

import java.text.DateFormat;

public class ScheduledEventDetailDialog extends DialogTitleFragment {

    /** The detail view. */
    public View detailView = null;

    /** The ScheduledEvent. */
    public ScheduledEvent event;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Generation of the layout. */
        detailView = inflater.inflate(R.layout.scheduled_event_details, container, false);

        // The view is kept in detailView because onActivityCreated looks up the text fields in it
        // once the view exists.
        return detailView;
    }

    /** Fill the content area with the data of the current event. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this point the fragment's dialog has been created, so getDialog() below returns the
        // dialog whose title is being set.
        super.onActivityCreated(savedInstanceState);

        /** Retrieving the current ScheduledEvent. */
        event = MapDataCache.getInstance().scheduledEvents.current;

        /** Set Title. */
        getDialog().setTitle(MapHelper.getTrafficTypeString(event.getType()));
        // A touch outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.scheduled_event, 0, 0, 0);
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));

        /** Setting the validity period, or only its start date when there is no end date. */
        if (event.getStartDate() != null && event.getEndDate() != null) {
            ((TextView) detailView.findViewById(R.id.scheduled_event_details__validity)).setText(String.format(getString(R.string.scheduled_event__validity),
                               event.getStartDate(),
                               event.getEndDate()));
        }
        else if (event.getStartDate() != null){
            // Only the start-only branch formats its date with the device's locale date format.
            // The two-date branch hands the Date objects to String.format unchanged, so their text
            // depends on the format string.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            ((TextView) detailView.findViewById(R.id.scheduled_event_details__validity)).setText(String.format(getString(R.string.scheduled_event__validity_from),
                               dateFormat.format(event.getStartDate())));
        }

        /** Setting the locality. */
        if (event.getLocation2() != null && !event.getLocation2().isEmpty()) {
            ((TextView) detailView.findViewById(R.id.scheduled_event_details__locality)).setText(String.format(getString(R.string.scheduled_event__locality),
                               event.getLocation2()));
        }

        /** Setting the periodicity. */
        if (event.getPlace() != null && !event.getPlace().isEmpty()) {
            ((TextView) detailView.findViewById(R.id.scheduled_event_details__periodicity)).setText(event.getPlace());
        }

        /** Setting the description. */
        if(event.getDescription() != null && !event.getDescription().isEmpty()){
            ((TextView) detailView.findViewById(R.id.scheduled_event_details__description)).setText(event.getDescription());
        }
    }
}
