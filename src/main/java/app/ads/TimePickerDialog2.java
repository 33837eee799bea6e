package app.ads;

import app.adspec.AdSizeSpec;

/**
 * An ad size: one of the standard presets or a custom size from a request.
 */
public final class TimePickerDialog2 {

    public static final TimePickerDialog2 SMART_BANNER = new TimePickerDialog2(new AdSizeSpec(-1, -2, "mb"));
    public static final TimePickerDialog2 BANNER = new TimePickerDialog2(new AdSizeSpec(320, 50, "mb"));
    public static final TimePickerDialog2 IAB_MRECT = new TimePickerDialog2(new AdSizeSpec(300, 250, "as"));
    public static final TimePickerDialog2 IAB_BANNER = new TimePickerDialog2(new AdSizeSpec(468, 60, "as"));
    public static final TimePickerDialog2 IAB_LEADERBOARD = new TimePickerDialog2(new AdSizeSpec(728, 90, "as"));
    public static final TimePickerDialog2 IAB_WIDE_SKYSCRAPER = new TimePickerDialog2(new AdSizeSpec(160, 600, "as"));

    public final AdSizeSpec spec;

    public TimePickerDialog2(AdSizeSpec spec) {
        this.spec = spec;
    }
}
