// Stand-in for com.google.android.gms.games.appcontent.AppContentTupleRef (Google Play services; not
// served for androidx): the name/value tuple at one row of a DataHolder. Only the members the
// project calls.
package com.google.android.gms.games.appcontent;

import com.google.android.gms.common.data.DataHolder;

public final class AppContentTupleRef implements AppContentTuple {

    private final DataHolder holder;
    private final int row;

    public AppContentTupleRef(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public String getName() {
        return holder.getString("tuple_name", row, holder.getWindowIndex(row));
    }

    @Override
    public String getValue() {
        return holder.getString("tuple_value", row, holder.getWindowIndex(row));
    }
}
