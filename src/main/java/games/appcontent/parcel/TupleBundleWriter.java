/*
 * Copies tuples into a Bundle: each accept call reads the tuple at row i of the holder given at
 * construction and stores its value under its name.
 */
package games.appcontent.parcel;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.appcontent.AppContentTuple;
import com.google.android.gms.games.appcontent.AppContentTupleRef;

import java.util.ArrayList;

public final class TupleBundleWriter implements RowListener {
    public final DataHolder holder;
    public final Bundle bundle;

    public TupleBundleWriter(DataHolder holder, Bundle bundle) {
        this.holder = holder;
        this.bundle = bundle;
    }

    @Override
    public void accept(ArrayList<DataHolder> holders, int i) {
        // The holders argument is ignored, since the row comes from the stored holder. A repeated
        // name replaces the earlier value in the bundle.
        AppContentTuple tuple = new AppContentTupleRef(holder, i);
        bundle.putString(tuple.getName(), tuple.getValue());
    }
}
