/*
 * Adds a feedback entry to the options menu when the current city offers an occupancy or a
 * quality-of-service feedback source, and shows the result of each report as a toast. Choosing
 * that entry (id Menu.FIRST + 12) starts an action mode. Its ActionModeCallback offers one item
 * per available source: 14 opens OccupancyFeedbackDialog and 15 opens ListScreenBase, and each
 * dialog gets this activity as its listener. The dialogs report back through onJsonResponse or
 * onFlag, which may be called off the UI thread, so both post their toast with runOnUiThread.
 */
package app.route.stops;

import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.data.BooleanListener;
import app.data.JsonListener;
import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map.ListScreenBase;

import it.zalledor.temporealeataf.R;

import org.json.JSONObject;

public abstract class FeedbackActivity extends BaseSearchActivity implements JsonListener, BooleanListener {
    /**
     * Builds the action mode menu from the current city's sources, so items 14 and 15 appear only
     * when the matching feedback source is configured.
     */
    public final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode (ActionMode mode, Menu menu)
        {
            if (AppState.getInstance(FeedbackActivity.this).getCurrentCity().findSource("VehicleOccupancyFeedback") != null) {
                menu.add (Menu.NONE, 14, 14, R.string.menu_new_feedback)
                        .setIcon (R.drawable.ic_menu_content_new)
                        .setShowAsAction (MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
            if (AppState.getInstance(FeedbackActivity.this).getCurrentCity().findSource("QoSFeedback") != null) {
                menu.add (Menu.NONE, 15, 15, R.string.menu_new_qos)
                        .setShowAsAction (MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode (ActionMode mode, Menu menu)
        {
            // Returning false tells the action mode that the menu was not changed; the items stay
            // as onCreateActionMode added them.
            return false;
        }

        @Override
        public boolean onActionItemClicked (ActionMode mode, MenuItem item)
        {
            // Case 14 falls through into default, so both ids are handled by the if chain below.
            // Any other id just ends the mode and is reported as handled.
            switch (item.getItemId()) {
                case 14:
                    
                default:
                    if (item.getItemId() == 14) {
                        OccupancyFeedbackDialog dialog = new OccupancyFeedbackDialog ();
                        dialog.show (getSupportFragmentManager(), OccupancyFeedbackDialog.class.getName());
                        // show() only commits a fragment transaction, so this listener is set
                        // before the dialog builds its views and before the user can press send.
                        dialog.jsonListener = FeedbackActivity.this;
                    } else if (item.getItemId() == 15) {
                        ListScreenBase dialog = new ListScreenBase();
                        dialog.show (getSupportFragmentManager(), ListScreenBase.class.getName());
                        dialog.listener = FeedbackActivity.this;

                        // The argument tells the list screen it was opened for quality-of-service
                        // feedback; it is set in the same pass as show(), before the transaction
                        // runs.
                        Bundle bundle = new Bundle();
                        bundle.putString("CALLING_ACTIVITY", "PTQoS");
                        dialog.setArguments(bundle);
                    }

                    // The mode ends after any item, so another report needs the feedback menu
                    // entry again.
                    mode.finish ();
                    return true;
            }
        }

        @Override
        public void onDestroyActionMode (ActionMode mode)
        {
        }
    }

    public void refreshData()
    {
    }

    @Override
    public void onFlag (final boolean result)
    {
        // onFlag may be called from a worker thread, so the toast is posted to the UI thread.
        runOnUiThread (new Runnable() {
            @Override
            public void run ()
            {
                String msg;

                if (result) {
                    msg = FeedbackActivity.this.getString (R.string.global__feedback_sent);
                } else {
                    msg = FeedbackActivity.this.getString (R.string.global__feedback_not_sent);
                }

                Toast.makeText (FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show ();
            }
        });

    }

    @Override
    public void onJsonResponse (final JSONObject result)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // A null result from a failed request, or a response without
                // SendVehicleOccupancyResult, ends in the catch, which shows the not-sent toast.
                try {
                    String msg;
                    if (result.getBoolean("SendVehicleOccupancyResult")) {
                        msg = FeedbackActivity.this.getString(R.string.global__feedback_sent);
                    } else {
                        msg = FeedbackActivity.this.getString(R.string.global__feedback_not_sent);
                    }

                    Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(FeedbackActivity.this,
                            FeedbackActivity.this.getString(R.string.global__feedback_not_sent),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu (com.actionbarsherlock.view.Menu menu)
    {
        // The entry is added when either source exists; ActionModeCallback decides later which of
        // the two items to show.
        if (AppState.getInstance(this).getCurrentCity().findSource("QoSFeedback") != null
                || AppState.getInstance(this).getCurrentCity().findSource("VehicleOccupancyFeedback") != null) {

            super.addFeedbackMenuItem (menu);
        }

        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        switch (item.getItemId()) {
            case Menu.FIRST + 12:
            default:
                // Only the feedback entry starts the action mode. Every item, that one included,
                // still goes to the superclass, and its return value is passed on.
                if (item.getItemId() == Menu.FIRST + 12) {
                    startActionMode (new ActionModeCallback());
                }

                return super.onOptionsItemSelected (item);
        }
    }
}
