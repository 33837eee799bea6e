// Stand-in for com.google.android.gms.games.appcontent.AppContentTuple (Google Play services; not
// served for androidx). Only the members the project calls.
package com.google.android.gms.games.appcontent;

public interface AppContentTuple {
    String getName();

    String getValue();
}
