// Stand-in for com.actionbarsherlock.internal.view.ActionModeWrapper of ActionBarSherlock 4.4.0: shows AppCompat's
// action mode to the app as a com.actionbarsherlock.view.ActionMode, and hands AppCompat's callbacks on to the app's
// com.actionbarsherlock.view.ActionMode.Callback.
package com.actionbarsherlock.internal.view;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.ActionMode;

public class ActionModeWrapper extends ActionMode {
    private androidx.appcompat.view.ActionMode mode;

    @Override
    public void finish() {
        // Until AppCompat calls onCreateActionMode, mode is null and finish() does nothing; the
        // library's wrapper is built around a native action mode it is given.
        if (mode != null) {
            mode.finish();
        }
    }

    /** The AppCompat callback that runs the app's callback with this wrapper. */
    public androidx.appcompat.view.ActionMode.Callback callback(final ActionMode.Callback callback) {
        return new androidx.appcompat.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(androidx.appcompat.view.ActionMode actionMode, android.view.Menu menu) {
                mode = actionMode;
                return callback.onCreateActionMode(ActionModeWrapper.this, MenuWrapper.wrap(menu));
            }

            @Override
            public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode actionMode, android.view.Menu menu) {
                return callback.onPrepareActionMode(ActionModeWrapper.this, MenuWrapper.wrap(menu));
            }

            @Override
            public boolean onActionItemClicked(androidx.appcompat.view.ActionMode actionMode, android.view.MenuItem item) {
                return callback.onActionItemClicked(ActionModeWrapper.this, MenuItemWrapper.wrap(item));
            }

            @Override
            public void onDestroyActionMode(androidx.appcompat.view.ActionMode actionMode) {
                callback.onDestroyActionMode(ActionModeWrapper.this);
            }
        };
    }
}
