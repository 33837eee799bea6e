/*
 * The backing DataHolder is picked by index i from the list, and the whole list is also kept in
 * holders.
 */
package games.appcontent.parcel;

import app.gms.data.DataHolderRow;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public abstract class HolderRowRef extends DataHolderRow {
    public final ArrayList<DataHolder> holders;

    public HolderRowRef(ArrayList<DataHolder> holders, int i, int i2) {
        super(holders.get(i), i2);
        this.holders = holders;
    }
}
