// Stand-in for com.actionbarsherlock.view.MenuInflater of ActionBarSherlock 4.4.0 (the served library is built on
// the pre-androidx support library). The app only receives it as the second parameter of
// SherlockFragment.onCreateOptionsMenu and calls none of its members.
package com.actionbarsherlock.view;

public class MenuInflater {
}
