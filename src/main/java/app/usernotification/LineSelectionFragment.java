/*
 * Specialises the notification dialog with a spinner for choosing a line; the chosen line's id and
 * name become the object fields that are sent with the answers. The line list and the selected
 * position are static, so they outlive a single dialog. The first creation starts a LinesLoadTask,
 * which stores the list through setLines and calls populateSpinner; later creations fill the
 * spinner straight from the stored list. onResume restores the earlier selection only when the
 * same service is reopened.
 */
package app.usernotification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.map.AppState;
import app.transit.query.LineQuery;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class LineSelectionFragment extends UserNotificationDialog {
	public LineQuery linesTask = null;
    public static ArrayList<Line> lines = new ArrayList<Line>();
    public static int selectedPosition = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// An empty list means no earlier load produced lines, including a failed one, so the lines
		// are fetched again.
		if (lines.size() == 0) {
			// Asks for page 1 with a page size of Integer.MAX_VALUE, so the whole list arrives in
			// a single page.
			linesTask = new LinesLoadTask(this, AppState.getInstance(getActivity()).getCurrentCity().findSource("PagedLinesOld").url, AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().location, 1, Integer.MAX_VALUE, false, getActivity().getResources().getBoolean(R.bool.parameters__show_active_line), getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			linesTask.execute();
		} else {
			populateSpinner(lines);	
		}
	}

    /**
     * Set lines model after a query to a service which provide the list of
     * available lines.
     * @param list ArrayList of lines
     */
    public static ArrayList setLines (ArrayList list) {
        // Replaces the shared list that every instance reads. A non-empty list makes later
        // fragments skip the load.
        return lines = list;
    }


    /**
	 * Fill the spinner with the lines.
	 * @param list ArrayList of Line objects
	 */
	public final void populateSpinner(ArrayList<Line> list) {
		LineAdapter adapter = new LineAdapter(getActivity(), R.layout.line_item, list);
		
		Spinner spinner = (Spinner) rootView.findViewById(R.id.user_notification__object_spinner);
		spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView<?> parent) {
				objectId = null;
				objectName = null;
			}

			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				Object o = parentView.getItemAtPosition(position);
				
				// Index 0 holds the null entry that LinesLoadTask inserts, so choosing it clears
				// the object fields and means no line.
				if (o != null) {
					objectId = ((Line)o).getId();
					objectName = ((Line)o).getName();
				} else {
					objectId = null;
					objectName = null;
				}
				// Kept static so that onResume in a later instance can restore this position.
				selectedPosition = position;
			}
		});
	}
	

	public class LineAdapter extends ArrayAdapter<Line> {

		public Context context;
		public ArrayList<Line> lines;

		public LineAdapter(Context context, int resourceId, ArrayList<Line> lines) {
			super(context, resourceId, lines);
			this.context = context;
			this.lines = lines;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Dropdown rows reuse the same row view as the collapsed spinner.
			return getView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// first check to see if the view is null. if so, we have to inflate it.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.line_item, null);
			}

			// The leading null placeholder renders as empty text.
			Line item = (Line) lines.get(position);
			
			TextView view = (TextView)convertView.findViewById(R.id.line_item__line);		
			// Lines with sort order 1 have their name formatted into the real-time string
			// resource; every other line shows its plain name.
			view.setText(item != null ? (item.getSortOrder() == 1 ? String.format(getString(R.string.stop_point__scheduled_time_supported_rt), item.getName()) : item.getName()) : "");

			return convertView;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Must be set before super.onCreateView, which inflates layoutId into rootView.
	    this.layoutId = R.layout.user_notification_line;
	    super.onCreateView(inflater, container, savedInstanceState);

	    return rootView;
	}

	
    @Override
    public void onResume() {
        super.onResume();
                            
        // Restores the selection only when the dialog reopens for the service whose questions were
        // last loaded, an object is chosen and lines exist; otherwise the next dialog starts at
        // the first entry.
        if (lastServiceId == serviceId && objectId != null && lines.size() > 0) {
            Spinner spinner = (Spinner) rootView.findViewById(R.id.user_notification__object_spinner);
            spinner.setSelection(selectedPosition);
        } else {
            selectedPosition = 0;
        }
    }
}
