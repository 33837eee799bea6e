/*
 * Holds a log tag, passed through MapHelper.requireNonNull at construction, and asks
 * android.util.Log whether that tag logs at a given level.
 */
package app.service.parcel;

import android.util.Log;

import app.gms.parcel.MapHelper;

public final class TagLogger {
    public final String tag;

    public TagLogger(String tag) {
        MapHelper.requireNonNull(tag);
        this.tag = tag;
    }

    public boolean isLoggable(int level) {
        return Log.isLoggable(this.tag, level);
    }
}
