// Stand-in for com.google.android.gms.games.appcontent.AppContentActionRef (Google Play services; not
// served for androidx): the action at one row of the app-content holder list. Only the members the
// project calls.
package com.google.android.gms.games.appcontent;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public final class AppContentActionRef implements AppContentAction {

    public final ArrayList<DataHolder> holders;
    public final int row;

    public AppContentActionRef(ArrayList<DataHolder> holders, int row) {
        this.holders = holders;
        this.row = row;
    }
}
