// Stand-in for com.actionbarsherlock.view.ActionMode of ActionBarSherlock 4.4.0 (the served library is built on the
// pre-androidx support library). Runs on AppCompat's androidx.appcompat.view.ActionMode; only the members the app
// calls.
package com.actionbarsherlock.view;

public abstract class ActionMode {
    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    public abstract void finish();
}
