// Stand-in for com.google.android.gms.games.appcontent.AppContentCondition (Google Play services;
// not served for androidx). The project only collects these.
package com.google.android.gms.games.appcontent;

public interface AppContentCondition {
}
