// Stand-in for com.actionbarsherlock.view.Menu of ActionBarSherlock 4.4.0 (the served library is built on the
// pre-androidx support library). Only the members the app calls; the platform's menu is reached through
// com.actionbarsherlock.internal.view.menu.MenuWrapper.
package com.actionbarsherlock.view;

public interface Menu {
    int NONE = android.view.Menu.NONE;
    int FIRST = android.view.Menu.FIRST;

    MenuItem add(int groupId, int itemId, int order, CharSequence title);

    MenuItem add(int groupId, int itemId, int order, int titleRes);

    MenuItem findItem(int id);

    void removeItem(int id);
}
