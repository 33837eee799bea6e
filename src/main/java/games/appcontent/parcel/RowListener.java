/*
 * Callback invoked with a list of holders and a row index.
 */
package games.appcontent.parcel;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public interface RowListener {
    void accept(ArrayList<DataHolder> holders, int i);
}
