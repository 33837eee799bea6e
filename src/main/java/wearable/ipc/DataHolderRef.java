/*
 * Exposes a single DataHolder row as a data entity through the row base class.
 */
package wearable.ipc;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderRef extends app.gms.data.DataHolderRow implements app.gms.data.DataEntity {
        public DataHolderRef(DataHolder holder, int row, int count) {
            super(holder, row);
        }
    }
