/*
 * Drives the user-notification flow end to end under Robolectric, with each test inside an
 * AppChain whose constructor resets the notification statics and starts the local data server.
 * Each test reaches a UserNotificationDialog from a different screen: a stop's schedule, Home's
 * notification menu or a park's details. It waits with chain.waitFor until the questions are laid
 * out, sets answers on the question widgets and taps send. It then reads the
 * UserNotificationInsert request the server received and the toast that was shown. The static
 * helpers find the dialog by its fragment tag and reach its views through rootView, so they only
 * work once the dialog's view exists.
 */
package app.usernotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.route.stops.ScheduleDetailsFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.stoppoint.StopPointHome;
import it.zalledor.free2move.stoppoint.StopPointHomeTest;
import it.zalledor.temporealeataf.R;

/** User notifications: from a stop's schedule, and per line from Home's notification menu. */
@RunWith(RobolectricTestRunner.class)
public class UserNotificationTest {

	/**
	 * Stop flow: open the first stop's schedule, answer its three questions, close and reopen to
	 * check the answers are kept, send, then open and close once more before the questions load.
	 */
	@Test
	public void aStopsScheduleSendsTheAnswersToTheStopsQuestions() throws Exception {
		try (AppChain chain = new AppChain()) {
			StopPointHome home = StopPointHomeTest.open(chain);
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			// The click on row 0 is what opens the schedule that the next line fetches.
			list.performItemClick(list.getChildAt(0), 0, 0);
			ScheduleDetailsFragment schedule = StopPointHomeTest.schedule(chain, home);
			View button = schedule.rootView.findViewById(R.id.schedule_details__usernotification);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			// The dialog is added under the schedule fragment's class name as tag and fills its
			// questions layout later, so the wait needs both the fragment and all three rows; the
			// wait's result is not checked, and the asserts below fail instead.
			chain.waitFor(() -> dialog(home) != null && questions(dialog(home)).getChildCount() == 3, 5000);
			UserNotificationDialog dialog = dialog(home);
			ViewGroup questions = questions(dialog);
			assertEquals(3, questions.getChildCount());
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < 3; i++)
				out.append(((TextView) questions.getChildAt(i).findViewById(R.id.user_notification_question_text)).getText()).append('|');
			// Joining the texts with '|' checks the order and the wording of the three questions
			// in one comparison.
			assertEquals("Quante persone aspettano?|La pensilina è pulita?|Altro da segnalare|", out.toString());
			((NumberPicker) questions.getChildAt(0).findViewById(R.id.user_notification_question_picker)).setValue(8);
			((ToggleButton) questions.getChildAt(1).findViewById(R.id.user_notification_question_button)).setChecked(true);
			((TextView) questions.getChildAt(2).findViewById(R.id.user_notification_question_textview)).setText("panchina rotta");
			// closed and opened again before sending: the answers are kept
			dialog.dismiss();
			button.performClick();
			// The old fragment can still sit under the tag until its removal runs, so the wait
			// also demands a different instance.
			chain.waitFor(() -> dialog(home) != null && dialog(home) != dialog && questions(dialog(home)).getChildCount() == 3, 5000);
			UserNotificationDialog reopened = dialog(home);
			// The new instance shows the 8 and the text that were set on the old one; the toggle
			// is not checked again here.
			assertEquals(8, ((NumberPicker) questions(reopened).getChildAt(0).findViewById(R.id.user_notification_question_picker)).getValue());
			assertEquals("panchina rotta", ((TextView) questions(reopened).getChildAt(2).findViewById(R.id.user_notification_question_textview)).getText().toString());
			reopened.rootView.findViewById(R.id.user_notification__send_button).performClick();
			// The wait is for exactly one insert, so the dismiss and the reopen above must not
			// have sent anything.
			chain.waitFor(() -> chain.server.received("1", "UserNotificationInsert").size() == 1, 5000);
			JSONObject sent = chain.server.received("1", "UserNotificationInsert").get(0).getJSONObject("notification");
			// sid 4 and the Duomo stop's id and name say what the notification is about; uns holds
			// one answer per question, in question order.
			assertEquals(4, sent.getInt("sid"));
			assertEquals("FI003", sent.getString("iid"));
			assertEquals("Duomo", sent.getString("in"));
			JSONArray answers = sent.getJSONArray("uns");
			assertEquals(3, answers.length());
			// Answers are sent as strings: the picker's int becomes "8" and the checked toggle
			// becomes "true".
			assertEquals("8", answers.getJSONObject(0).getString("v"));
			assertEquals("true", answers.getJSONObject(1).getString("v"));
			assertEquals("panchina rotta", answers.getJSONObject(2).getString("v"));
			// The toast can come after the request is answered, so its text is polled before the
			// assert.
			chain.waitFor(() -> home.getString(R.string.usernotification_sent).equals(toast()), 3000);
			assertEquals(home.getString(R.string.usernotification_sent), toast());

			// closed before its questions arrive: they are kept for the next time, and nothing breaks
			button.performClick();
			// Running the pending transactions attaches the dialog before it is dismissed, and
			// running them again completes the removal while the question request may still be
			// under way.
			home.getSupportFragmentManager().executePendingTransactions();
			dialog(home).dismiss();
			home.getSupportFragmentManager().executePendingTransactions();
			// Only this is asserted here: cachedQuestions must be non-null within five seconds
			// after the dialog is gone.
			assertTrue(chain.waitFor(() -> UserNotificationDialog.cachedQuestions != null, 5000));
		}
	}

	/**
	 * Home's notification menu: item 0 opens a LineSelectionFragment whose spinner picks the line,
	 * and picking that item again right after sending is refused with a toast.
	 */
	@Test
	public void homeMenuSendsForTheLineChosenInTheSpinnerThenRefusesASecondSendTooSoon() throws Exception {
		try (AppChain chain = new AppChain()) {
			android.app.Activity home = chain.home(0);
			((app.map.HomeActivity) home).notificationClickListener.onClick(null);
			// The menu is the latest dialog Robolectric recorded, an AppCompat AlertDialog with
			// six items.
			androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			ListView items = menu.getListView();
			assertEquals(6, items.getAdapter().getCount());
			items.performItemClick(null, 0, 0);
			// The fragment sits under Home's superclass name as tag; the wait needs the spinner
			// adapter to hold more than one entry, so that position 2 exists, and both questions
			// laid out.
			chain.waitFor(() -> line(home) != null && spinner(line(home)).getAdapter() != null && spinner(line(home)).getAdapter().getCount() > 1
					&& questions(line(home)).getChildCount() == 2, 5000);
			LineSelectionFragment dialog = line(home);
			android.widget.Spinner spinner = spinner(dialog);
			spinner.setSelection(2);
			// Idling the main looper delivers the spinner's selection callback before send is
			// tapped, so the send uses position 2.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			dialog.rootView.findViewById(R.id.user_notification__send_button).performClick();
			chain.waitFor(() -> chain.server.received("1", "UserNotificationInsert").size() == 1, 5000);
			JSONObject sent = chain.server.received("1", "UserNotificationInsert").get(0).getJSONObject("notification");
			// Position 2 gives line L6, named "6", under sid 1, with two answers although none was
			// set by hand.
			assertEquals(1, sent.getInt("sid"));
			assertEquals("L6", sent.getString("iid"));
			assertEquals("6", sent.getString("in"));
			assertEquals(2, sent.getJSONArray("uns").length());

			// the same menu item again within the send delay
			((app.map.HomeActivity) home).notificationClickListener.onClick(null);
			((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
			// The refusal is checked straight after the second menu click, without waitFor.
			assertEquals(home.getString(R.string.usernotification_send_too_soon), toast());
		}
	}

	/**
	 * Park flow: the park list's first row opens a details dialog, and its notification button
	 * opens a UserNotificationDialog with a single toggle question.
	 */
	@Test
	public void aParksDetailsSendTheAnswerToTheParksQuestion() throws Exception {
		try (AppChain chain = new AppChain()) {
			// The park screen for PARKS_TAG fills its list in the background, hence the longer
			// wait for more than one row.
			it.zalledor.free2move.park.ParkHome home = (it.zalledor.free2move.park.ParkHome) it.zalledor.free2move.park.ParkHomeTest.open(chain, "PARKS_TAG");
			chain.waitFor(() -> home.findViewById(R.id.amazing_list_view__list) != null
					&& ((ListView) home.findViewById(R.id.amazing_list_view__list)).getChildCount() > 1, 8000);
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			list.performItemClick(list.getChildAt(0), 0, 0);
			chain.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
					&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.park_details__usernotification) != null, 5000);
			View button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.park_details__usernotification);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			// The notification dialog is tagged with ParkDetailDialog's class name, not with the
			// park screen's.
			String tag = app.park.ui.ParkDetailDialog.class.getName();
			// rootView is checked before questions() is called, because questions() dereferences
			// it.
			chain.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) instanceof UserNotificationDialog
					&& ((UserNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(tag)).rootView != null
					&& questions((UserNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(tag)).getChildCount() == 1, 5000);
			UserNotificationDialog dialog = (UserNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(tag);
			ViewGroup questions = questions(dialog);
			assertEquals("Il parcheggio è aperto?", ((TextView) questions.getChildAt(0).findViewById(R.id.user_notification_question_text)).getText().toString());
			((ToggleButton) questions.getChildAt(0).findViewById(R.id.user_notification_question_button)).setChecked(true);
			dialog.rootView.findViewById(R.id.user_notification__send_button).performClick();
			chain.waitFor(() -> chain.server.received("1", "UserNotificationInsert").size() == 1, 5000);
			JSONObject sent = chain.server.received("1", "UserNotificationInsert").get(0).getJSONObject("notification");
			// sid 3 with the park's id and name; the checked toggle is sent as "true".
			assertEquals(3, sent.getInt("sid"));
			assertEquals("PK01", sent.getString("iid"));
			assertEquals("Parcheggio Stazione", sent.getString("in"));
			assertEquals("true", sent.getJSONArray("uns").getJSONObject(0).getString("v"));
			chain.waitFor(() -> home.getString(R.string.usernotification_sent).equals(toast()), 3000);
			assertEquals(home.getString(R.string.usernotification_sent), toast());
		}
	}

	/**
	 * Casts whatever fragment sits under Home's superclass name; it gives null before the dialog
	 * is added, which the callers' waits allow for.
	 */
	static LineSelectionFragment line(android.app.Activity home) {
		return (LineSelectionFragment) ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag(it.zalledor.free2move.Home.class.getSuperclass().getName());
	}

	/**
	 * Needs rootView; the generic return of findViewById does the cast to Spinner.
	 */
	static android.widget.Spinner spinner(UserNotificationDialog dialog) {
		return dialog.rootView.findViewById(R.id.user_notification__object_spinner);
	}

	/** The text of the last (custom) toast. */
	static String toast() {
		// Null before any toast; otherwise it reads toast_custom_text from the toast's view, so it
		// expects toasts built on that layout.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_custom_text)).getText().toString();
	}

	/**
	 * Null until the schedule's button has added the dialog under ScheduleDetailsFragment's class
	 * name.
	 */
	static UserNotificationDialog dialog(StopPointHome home) {
		return (UserNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(ScheduleDetailsFragment.class.getName());
	}

	/**
	 * The layout with one row per question; its child count is what the tests wait on.
	 */
	static ViewGroup questions(UserNotificationDialog dialog) {
		return dialog.rootView.findViewById(R.id.user_notification__questions_layout);
	}
}
