// Stand-in for com.actionbarsherlock.app.SherlockFragmentActivity of ActionBarSherlock 4.4.0 (the served library is
// built on the pre-androidx support library). Runs on AppCompat: the platform's options-menu and action-mode calls
// are handed on to the app's overrides that take the com.actionbarsherlock.view types.
package com.actionbarsherlock.app;

import androidx.appcompat.app.AppCompatActivity;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.view.ActionModeWrapper;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends AppCompatActivity {
    private ActionBarSherlock sherlock;

    public ActionBarSherlock getSherlock() {
        if (sherlock == null) {
            sherlock = ActionBarSherlock.wrap(this);
        }
        return sherlock;
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(MenuWrapper.wrap(menu));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(MenuItemWrapper.wrap(item));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionModeWrapper mode = new ActionModeWrapper();
        return startSupportActionMode(mode.callback(callback)) == null ? null : mode;
    }
}
