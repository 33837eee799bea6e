// Stand-in for com.actionbarsherlock.app.ActionBar of ActionBarSherlock 4.4.0 (the served library is built on the
// pre-androidx support library). The action bar here is AppCompat's (getSupportActionBar() returns
// androidx.appcompat.app.ActionBar); this class only carries its names (ActionBar.Tab, TabListener,
// OnNavigationListener, NAVIGATION_MODE_*) for the code that imports them from here.
package com.actionbarsherlock.app;

public abstract class ActionBar extends androidx.appcompat.app.ActionBar {
}
