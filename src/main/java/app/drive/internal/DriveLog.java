package app.drive.internal;

import android.util.Log;

import app.service.parcel.TagLogger;

public final class DriveLog {
    public static final TagLogger logger = new TagLogger("GmsDrive");

    public static void logDebug(String tag, String msg) {
        // Only the level check runs; debug messages are never written.
        DriveLog.logger.isLoggable(Log.DEBUG);
    }

    /**
     * Writes to Log.w only when logger.isLoggable(Log.WARN) returns true; tag is passed through.
     */
    public static void logWarning(String tag, String msg) {
        if (logger.isLoggable(Log.WARN)) {
            Log.w(tag, msg);
        }
    }
}
