/*
 * Collects AppContentActionRef objects into the caller's list, adding one per accept call. The
 * holders and row index are passed straight through.
 */
package games.appcontent.parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.appcontent.AppContentActionRef;

import java.util.ArrayList;

public final class AppContentActionRefCollector implements RowListener {
    public final ArrayList refs;

    public AppContentActionRefCollector(ArrayList list) {
        // The list is stored by reference, not copied, so the caller sees every ref that accept
        // adds.
        this.refs = list;
    }

    @Override
    public final void accept(ArrayList<DataHolder> holders, int index) {
        this.refs.add(new AppContentActionRef(holders, index));
    }
}
