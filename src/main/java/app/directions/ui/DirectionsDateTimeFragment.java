/*
 * Dialog that sets only the journey time: whether it is a departure or an arrival, plus the date
 * and time of day. onCreateView inflates the layout into rootView before onActivityCreated reads
 * its controls. The time options come from the current city's journeyPlanner parameters, and the
 * initial time comes from the shared requestInfo in MapDataCache. Set writes the chosen time back
 * there as a start or end time and closes the dialog; the pickers report through static fields of
 * their fragment classes and change selectedDate in place.
 */
package app.directions.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.map.AppState;
import app.map.DatePickerFragment;
import app.map.NetworkDialogFragment;
import app.map.TimePickerFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DirectionsDateTimeFragment extends NetworkDialogFragment {

	public View rootView = null;
	public Spinner timeSpinner;
	public Button dateButton;
	public Button timeButton;
	public Date selectedDate;

	/**
	 * Refreshes both labels from selectedDate after a picker callback changes it.
	 */
	public static void updateDateTimeButtons(DirectionsDateTimeFragment fragment) {

		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		fragment.dateButton.setText(dateFormat.format(fragment.selectedDate));
		fragment.timeButton.setText(timeFormat.format(fragment.selectedDate));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);

		getDialog().setTitle(R.string.directions__header);
		getDialog().setCanceledOnTouchOutside(true);

		
		timeSpinner = (Spinner)this.rootView.findViewById(R.id.directions_date_time__arrival_departure_time_spinner);
		ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);

		String[] timeValues = getResources().getStringArray(R.array.directions__arrival_departure_time_array);

		// No journeyPlanner service disables the option, and a missing DepartureTime parameter
		// leaves it on; otherwise only text that parses as true keeps it. ArrivalTime follows the
		// same rule.
		boolean departureTimeEnabled = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) != null;
		
		if (departureTimeEnabled && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("DepartureTime") != null)
			departureTimeEnabled = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("DepartureTime").value);

		if (departureTimeEnabled)
			spinnerAdapter.add(timeValues[0]);

		boolean arrivalTimeEnabled = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) != null;
		
		if (arrivalTimeEnabled && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("ArrivalTime") != null)
			arrivalTimeEnabled = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("ArrivalTime").value);

		if (arrivalTimeEnabled)
			spinnerAdapter.add(timeValues[1]);	

		/*
		 * Se disponibili entrambi aggiungi selezione DepartureTime/ArrivalTime
		 */

		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(spinnerAdapter);

		// A start time selects the first entry and an end time the last. With neither, the current
		// moment becomes the start time in the shared request as soon as the dialog opens.
		if (MapDataCache.getInstance().tripState.requestInfo.getStartTime() != null) {
			selectedDate = MapDataCache.getInstance().tripState.requestInfo.getStartTime();
			timeSpinner.setSelection(0);
		} else if (MapDataCache.getInstance().tripState.requestInfo.getEndTime() != null) {	
			selectedDate = MapDataCache.getInstance().tripState.requestInfo.getEndTime();
			timeSpinner.setSelection(spinnerAdapter.getCount() - 1);
		} else {
			selectedDate = new Date();
			timeSpinner.setSelection(0);
			MapDataCache.getInstance().tripState.requestInfo.setStartTime(selectedDate);
		}

		// Fewer than two entries leave nothing to choose, so the spinner is locked.
		if (spinnerAdapter.getCount() < 2)
			timeSpinner.setEnabled(false);

		timeButton = (Button)this.rootView.findViewById(R.id.directions_date_time__time_txt);
		dateButton = (Button)this.rootView.findViewById(R.id.directions_date_time__date_txt);
		
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		dateButton.setText(dateFormat.format(selectedDate));
		timeButton.setText(timeFormat.format(selectedDate));

		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment df = DatePickerFragment.newInstance(getActivity(), Calendar.getInstance());
				DatePickerFragment.listener = new DatePickerFragment.DateSetListener() {

					@Override
					public void onDateSet(int year, int month, int day) {
						// Setting day 1 first stops the month and year changes from rolling over,
						// as when moving from 31 January to February. The year is offset from
						// 1900, as Date expects.
						selectedDate.setDate(1);
						selectedDate.setYear(year - 1900);
						selectedDate.setMonth(month);
						selectedDate.setDate(day);
						updateDateTimeButtons(DirectionsDateTimeFragment.this);
					}
				};	
				// This picker is shown through the activity's fragment manager, while the time
				// picker below uses getFragmentManager().
				df.show(getActivity().getSupportFragmentManager(), "date_picker_dialog_fragment");

			}
		});

		timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentActivity activity = getActivity();
				Calendar calendar = Calendar.getInstance();
				DialogFragment df = new TimePickerFragment();
				// The time picker takes its context, start time and callback from static fields,
				// which are set before show; a new picker replaces the earlier callback.
				TimePickerFragment.appContext = activity;
				TimePickerFragment.calendar = calendar;
				TimePickerFragment.timeCallback = new TimePickerFragment.TimeCallback() {

					@Override
					public void onTimeSelected(int hour, int minute) {
						selectedDate.setHours(hour);
						selectedDate.setMinutes(minute);
						updateDateTimeButtons(DirectionsDateTimeFragment.this);
					}
				};
				df.show(getFragmentManager(), "time_picker_dialog_fragment");
			}
		});		

		
		Button setBtn = (Button)this.rootView.findViewById(R.id.directions_date_time__set_btn);
		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Calling equals on the array entry means a null selection, as with an empty
				// spinner, falls to the arrival branch. Only one of start time and end time is
				// kept.
				if (getResources().getStringArray(R.array.directions__arrival_departure_time_array)[0].equals(timeSpinner.getSelectedItem())) {
					MapDataCache.getInstance().tripState.requestInfo.setStartTime(selectedDate);
					MapDataCache.getInstance().tripState.requestInfo.setEndTime(null);
				}
				else {
					MapDataCache.getInstance().tripState.requestInfo.setStartTime(null);
					MapDataCache.getInstance().tripState.requestInfo.setEndTime(selectedDate);
				}

				dismiss();
			}
		});		


		Button cancelBtn = (Button)this.rootView.findViewById(R.id.directions_date_time__cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.directions_date_time, container, false);
		
		// Outside two-pane mode, the root view gets a minimum width of 1000 pixels; hasTwoPanes is
		// inherited from the superclass.
		if (!hasTwoPanes)
			rootView.setMinimumWidth(1000);

		return rootView;
	}


}
