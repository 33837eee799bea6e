package app.drive.internal;

import android.util.Log;

import app.service.parcel.q0;

public final class DriveLog {
    public static final q0 logger = new q0("GmsDrive");

    public static void logDebug(String tag, String msg) {
        // Only the level check runs; debug messages are never written.
        DriveLog.logger.a(Log.DEBUG);
    }

    /**
     * Writes to Log.w only when logger.a(Log.WARN) returns true; tag is passed through.
     */
    public static void logWarning(String tag, String msg) {
        if (logger.a(Log.WARN)) {
            Log.w(tag, msg);
        }
    }
}
