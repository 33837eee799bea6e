// Stand-in for com.google.android.gms.common.data.DataHolder (Google Play services; not served
// for androidx): a table of named columns whose rows lie in one or more CursorWindows. Only the
// members the project calls.
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class DataHolder implements Parcelable {

    public static final Creator CREATOR = new Creator();

    private final String[] columns;
    private final CursorWindow[] windows;

    // Each window holds the rows from its start position on, as CursorWindow.setStartPosition set it.
    public DataHolder(String[] columns, CursorWindow[] windows) {
        this.columns = columns;
        this.windows = windows;
    }

    // Number of rows
    public int f() {
        int count = 0;
        for (CursorWindow window : windows) {
            count += window.getNumRows();
        }
        return count;
    }

    public int getWindowIndex(int row) {
        for (int i = 0; i < windows.length; i++) {
            if (row < windows[i].getStartPosition() + windows[i].getNumRows()) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("row " + row + " of " + f());
    }

    public String getString(String column, int row, int windowIndex) {
        int columnIndex = Arrays.asList(columns).indexOf(column);
        if (columnIndex < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        return windows[windowIndex].getString(row, columnIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(columns);
        dest.writeTypedArray(windows, flags);
    }

    public static final class Creator implements Parcelable.Creator<DataHolder> {
        public DataHolder a(Parcel source) {
            String[] columns = source.createStringArray();
            return new DataHolder(columns, source.createTypedArray(CursorWindow.CREATOR));
        }

        @Override
        public DataHolder createFromParcel(Parcel source) {
            return a(source);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    }
}
