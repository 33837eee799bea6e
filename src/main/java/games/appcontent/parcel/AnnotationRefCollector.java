/*
 * Each accept call builds one AppContentAnnotationRef from the holders list and row index and
 * appends it to the caller-supplied list.
 */
package games.appcontent.parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.appcontent.AppContentAnnotationRef;

import java.util.ArrayList;

public final class AnnotationRefCollector implements RowListener {
    /**
     * This is the caller's own list, so appended refs show up there directly.
     */
    public final ArrayList refs;

    public AnnotationRefCollector(ArrayList refs) {
        this.refs = refs;
    }

    @Override
    public void accept(ArrayList<DataHolder> holders, int i) {
        refs.add(new AppContentAnnotationRef(holders, i));
    }
}
