// Stand-in for com.actionbarsherlock.ActionBarSherlock of ActionBarSherlock 4.4.0 (the served library is built on the
// pre-androidx support library). The action bar here is AppCompat's; only the member the app calls.
package com.actionbarsherlock;

import androidx.appcompat.app.AppCompatActivity;

public class ActionBarSherlock {
    private final AppCompatActivity activity;

    private ActionBarSherlock(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static ActionBarSherlock wrap(AppCompatActivity activity) {
        return new ActionBarSherlock(activity);
    }

    /** Rebuilds the options menu: the activity's onCreateOptionsMenu runs again. */
    public void dispatchInvalidateOptionsMenu() {
        activity.supportInvalidateOptionsMenu();
    }
}
