// Stand-in for com.actionbarsherlock.app.SherlockFragment of ActionBarSherlock 4.4.0 (the served library is built on
// the pre-androidx support library). An androidx Fragment whose options-menu calls are handed on to the app's
// overrides that take the com.actionbarsherlock.view types.
package com.actionbarsherlock.app;

import androidx.fragment.app.Fragment;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragment extends Fragment {

    public SherlockFragmentActivity getSherlockActivity() {
        return (SherlockFragmentActivity) getActivity();
    }

    @Override
    public final void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        onCreateOptionsMenu(MenuWrapper.wrap(menu), new MenuInflater());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(MenuItemWrapper.wrap(item));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
