/*
 * Dialog that sets the time and transport modes for a journey request and then opens
 * DirectionsHome. onCreateView inflates the layout into rootView, and onActivityCreated then looks
 * up every control in it, so that order is required. The time options and mode toggles shown
 * depend on parameters of the current city's journeyPlanner service from AppState. Initial values
 * come from the shared requestInfo in MapDataCache, and the Set button writes back to it. The
 * pickers report back through static fields of their fragment classes, and their callbacks change
 * selectedDate in place.
 */
package app.directions.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.map.AppState;
import app.map.DatePickerFragment;
import app.map.DialogTitleFragment;
import app.map.TimePickerFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.free2move.directions.DirectionsHome;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookmarkDirectionsSettingsFragment extends DialogTitleFragment {

	public View rootView = null;
	public Spinner timeSpinner;
	public Button dateButton;
	public Button timeButton;
	public Date selectedDate;
	public ToggleButton bikeToggle;
	public ToggleButton carToggle;
	public ToggleButton walkToggle;
	public ToggleButton ptToggle;

	/**
	 * Rewrites both button labels from selectedDate in the locale's long date and short time
	 * style. The picker callbacks call it after changing selectedDate.
	 */
	public static void updateDateTimeButtons(BookmarkDirectionsSettingsFragment fragment) {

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

		
		timeSpinner = (Spinner)this.rootView.findViewById(R.id.bookmarks_directions_settings__arrival_departure_time_spinner);
		ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);

		String[] timeValues = getResources().getStringArray(R.array.directions__arrival_departure_time_array);

		// A missing journeyPlanner service disables the option. With the service present but no
		// DepartureTime parameter, the option stays on; otherwise the parameter's text decides, so
		// any text other than "true" drops the departure entry. ArrivalTime below follows the same
		// rule.
		boolean departureTimeEnabled = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) != null;
		
		if (departureTimeEnabled && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("DepartureTime") != null)
			departureTimeEnabled = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("DepartureTime").value);

		// Entries are appended in order, so index 0 holds departure only when departure is
		// enabled; with departure off, arrival alone sits at index 0.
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

		// Preselects from the shared request: a start time picks the first entry and an end time
		// picks the last. With neither, the current moment is used and stored as the start time,
		// so the request has a time even if the dialog is cancelled. Example: with both entries
		// present and only an end time set, index 1 (arrival) is chosen.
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

		// With one entry or none there is no choice to make, so the spinner is locked.
		if (spinnerAdapter.getCount() < 2)
			timeSpinner.setEnabled(false);

		timeButton = (Button)this.rootView.findViewById(R.id.bookmarks_directions_settings__time_txt);
		dateButton = (Button)this.rootView.findViewById(R.id.bookmarks_directions_settings__date_txt);
		
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		dateButton.setText(dateFormat.format(selectedDate));
		timeButton.setText(timeFormat.format(selectedDate));

		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker is seeded with today's date from Calendar.getInstance(), not with
				// selectedDate.
				DialogFragment df = DatePickerFragment.newInstance(getActivity(), Calendar.getInstance());
				// listener is a static field, so each opened picker replaces the previous
				// listener.
				DatePickerFragment.listener = new DatePickerFragment.DateSetListener() {

					@Override
					public void onDateSet(int year, int month, int day) {
						// Moving to day 1 first keeps setMonth and setYear from rolling over. From
						// 31 January, setMonth(1) alone would give 3 March in a common year, and
						// the later setDate(10) would land on 10 March; going through 1 February
						// lands on 10 February. Date counts years from 1900, hence the
						// subtraction.
						selectedDate.setDate(1);
						selectedDate.setYear(year - 1900);
						selectedDate.setMonth(month);
						selectedDate.setDate(day);
						updateDateTimeButtons(BookmarkDirectionsSettingsFragment.this);
					}
				};	
				df.show(getFragmentManager(), "date_picker_dialog_fragment");

			}
		});

		timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentActivity activity = getActivity();
				Calendar calendar = Calendar.getInstance();
				DialogFragment df = new TimePickerFragment();
				// TimePickerFragment reads its context, start time and callback from static
				// fields, so they are set before show. Each new picker replaces the previous
				// callback.
				TimePickerFragment.appContext = activity;
				TimePickerFragment.calendar = calendar;
				TimePickerFragment.timeCallback = new TimePickerFragment.TimeCallback() {

					@Override
					public void onTimeSelected(int hour, int minute) {
						// Only the hour and minute change; the date and seconds of selectedDate
						// are kept.
						selectedDate.setHours(hour);
						selectedDate.setMinutes(minute);
						updateDateTimeButtons(BookmarkDirectionsSettingsFragment.this);
					}
				};
				df.show(getFragmentManager(), "time_picker_dialog_fragment");
			}
		});		

		
		Button setBtn = (Button)this.rootView.findViewById(R.id.bookmarks_directions_settings__set_btn);
		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares the chosen label with the first string of the array. The departure
				// entry stores selectedDate as the start time and clears the end time; anything
				// else stores it as the end time and clears the start time, so at most one of the
				// two is kept.
				if (timeSpinner.getSelectedItem().equals(getResources().getStringArray(R.array.directions__arrival_departure_time_array)[0])) {
					MapDataCache.getInstance().tripState.requestInfo.setStartTime(selectedDate);
					MapDataCache.getInstance().tripState.requestInfo.setEndTime(null);
				}
				else {
					MapDataCache.getInstance().tripState.requestInfo.setStartTime(null);
					MapDataCache.getInstance().tripState.requestInfo.setEndTime(selectedDate);
				}

				// Modality flags: 1 walk, 2 bike, 4 public transport, 8 car
				int selectedRequestType = 0;

				// The toggle fields are assigned later in onActivityCreated, which has finished
				// before any click can happen. Each checked mode adds its bit, so walk plus car
				// gives 1 + 8 = 9.
				if (walkToggle.isChecked())
					selectedRequestType += 1;
				if (bikeToggle.isChecked())
					selectedRequestType += 2;
				if (carToggle.isChecked())
					selectedRequestType += 8;
				if (ptToggle.isChecked())
					selectedRequestType += 4;

				// With no mode checked, nothing is stored, a toast asks for a choice and the
				// dialog stays open.
				boolean continueExec = true;
				if (selectedRequestType != 0)
					MapDataCache.getInstance().tripState.requestInfo.setRequestType(selectedRequestType);
				else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.directions__modality_type_choice), Toast.LENGTH_SHORT).show();
					continueExec = false;
				}

				if (continueExec) {
					MapDataCache.getInstance().clearAll();
					Intent routeIntent = new Intent(getActivity(), DirectionsHome.class);
					// The extra names this fragment's class as the caller.
					routeIntent.putExtra("CALLING_ACTIVITY", BookmarkDirectionsSettingsFragment.class.getName());
					startActivity(routeIntent);
				}
			}
		});		


		Button cancelBtn = (Button)this.rootView.findViewById(R.id.bookmarks_directions_settings__cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		// Modality flags: 1 walk, 2 bike, 4 public transport, 8 car; 15 enables all of them
		int journeyPlannerModalityTypes = 15;
		// The city's TransportModalityType parameter, parsed as an integer, replaces the default
		// of all modes; for example, "5" shows only walk and public transport.
		if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) != null
				&& AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType") != null)
			journeyPlannerModalityTypes = Integer.parseInt(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType").value);

		// The current request type, read with the same bits, decides which visible toggles start
		// checked. A toggle whose mode is not offered stays unchecked even when its bit is set.
		int availableTransports = MapDataCache.getInstance().tripState.requestInfo.getRequestType();


		// Each offered mode makes its toggle visible and is counted; the four blocks differ only
		// in bit and view.
		bikeToggle = (ToggleButton) this.rootView.findViewById(R.id.bookmarks_directions_settings__bike);
		int visibleTransports = 0;
		if ((journeyPlannerModalityTypes & 2) > 0) {
			bikeToggle.setVisibility(View.VISIBLE);
			visibleTransports++;

			if ((availableTransports & 2) > 0)
				bikeToggle.setChecked(true);
		}

		carToggle = (ToggleButton) this.rootView.findViewById(R.id.bookmarks_directions_settings__car);

		if ((journeyPlannerModalityTypes & 8) > 0) {
			carToggle.setVisibility(View.VISIBLE);
			visibleTransports++;

			if ((availableTransports & 8) > 0)
				carToggle.setChecked(true);
		}

		ptToggle = (ToggleButton) this.rootView.findViewById(R.id.bookmarks_directions_settings__pt);
		if ((journeyPlannerModalityTypes & 4) > 0) {
			ptToggle.setVisibility(View.VISIBLE);
			visibleTransports++;

			if ((availableTransports & 4) > 0)
				ptToggle.setChecked(true);
		}

		walkToggle = (ToggleButton) this.rootView.findViewById(R.id.bookmarks_directions_settings__walk);
		if ((journeyPlannerModalityTypes & 1) > 0) {
			walkToggle.setVisibility(View.VISIBLE);
			visibleTransports++;

			if ((availableTransports & 1) > 0)
				walkToggle.setChecked(true);
		}

		// When fewer than two modes are offered, the command container is hidden; INVISIBLE keeps
		// its space in the layout.
		if (visibleTransports < 2)
			rootView.findViewById(R.id.bookmarks_directions_settings__command_container).setVisibility(View.INVISIBLE);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set here, because onActivityCreated, which the fragment lifecycle runs
		// afterwards, finds every control through it.
		rootView = inflater.inflate(R.layout.bookmarks_directions_settings, container, false);
		
		return rootView;
	}


	
	@Override
	public void onPause() {
		// An open date picker, found by its tag, is dismissed before the fragment pauses.
		DatePickerFragment df = (DatePickerFragment)getFragmentManager().findFragmentByTag("date_picker_dialog_fragment");
		if(df != null) df.dismiss();
		super.onPause();
	}

}
