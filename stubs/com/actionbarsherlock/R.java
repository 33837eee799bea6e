// Stand-in for the resource class of ActionBarSherlock 4.4.0 (the served library is built on the pre-androidx
// support library): its two spinner item layouts are the platform's.
package com.actionbarsherlock;

public final class R {
    public static final class layout {
        public static final int sherlock_spinner_item = android.R.layout.simple_spinner_item;
        public static final int sherlock_spinner_dropdown_item = android.R.layout.simple_spinner_dropdown_item;
    }
}
