package app.gms.data;

import com.google.android.gms.common.data.DataHolder;

/**
 * A view of one row of a DataHolder; the window that holds the row is looked up once.
 */
public class DataHolderRow {
    public final DataHolder holder;
    public final int row;
    public final int windowIndex;

    public DataHolderRow(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
        this.windowIndex = holder.getWindowIndex(row);
    }

    public String getString(String column) {
        return holder.getString(column, row, windowIndex);
    }
}
