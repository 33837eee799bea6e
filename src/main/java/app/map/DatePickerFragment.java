package app.map;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import app.transit.query.TimeRange;
import it.zalledor.temporealeataf.R;

import java.util.Calendar;

/**
 * Listener, context and calendar are static and shared by every instance. Each newInstance() call
 * replaces the previous values.
 */
public class DatePickerFragment extends NetworkDialogFragment {

	// callback that is called when a date is selected.
	public static DateSetListener listener;

	public static Context context;
	public static Calendar calendar;
	public TimeRange dateRange;
	public DatePickerDialog dialog;
	
	/**
	 * Must be called, and the listener set, before the dialog is created. onCreateDialog() reads
	 * the static calendar.
	 */
	public static DatePickerFragment newInstance(Context context,
			Calendar calendar) {
		DatePickerFragment fragment = new DatePickerFragment();
		DatePickerFragment.context = context;
		DatePickerFragment.calendar = calendar;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		getResources().getBoolean(R.bool.has_two_panes);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
 
		// Use the date of the given calendar as the default date in the picker
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January = 0), as DatePickerDialog expects, so it is passed
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		dialog = new DatePickerDialog(context,dateSetListener,year,month,day)
		{
			@Override
			public void onDateChanged (DatePicker view, int year, int month, int day) {
				// the dialog is not updated while the date changes
			}
		};
		
		// Without a range the picker is unbounded. Both limits are epoch milliseconds.
		if (dateRange != null) {
			dialog.getDatePicker().setMinDate(dateRange.validStart);
			dialog.getDatePicker().setMaxDate(dateRange.validEnd);
		}

			return dialog;
		
	}

	

	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The month is still zero-based here. A null static listener throws.
			listener.onDateSet(year, monthOfYear, dayOfMonth);

		}
	};

	/**
	 * Interface to define a callback that is called when a date is selected.
	 * Classes implementing this interface can use the callback to do any action
	 * they need once a date is selected.
	 * 
	 * 
	 */
	public static interface DateSetListener {

		/**
		 * Method that will be called with the selected date components.
		 * 
		 * @param year
		 *            the selected year.
		 * @param month
		 *            the selected month.
		 * @param day
		 *            the selected day.
		 */
		void onDateSet(int year, int month, int day);

	}
}
