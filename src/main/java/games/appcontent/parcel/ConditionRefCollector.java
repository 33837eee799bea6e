/*
 * Each accept call builds one AppContentConditionRef from the holders list and row index and
 * appends it to the caller-supplied list.
 */
package games.appcontent.parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.appcontent.AppContentConditionRef;

import java.util.ArrayList;

public final class ConditionRefCollector implements RowListener {
    /**
     * This is the caller's own list, so appended refs show up there directly.
     */
    public final ArrayList refs;

    public ConditionRefCollector(ArrayList refs) {
        this.refs = refs;
    }

    @Override
    public void accept(ArrayList<DataHolder> holders, int i) {
        refs.add(new AppContentConditionRef(holders, i));
    }
}
