package app.ads;

import app.adspec.AdSizeSpec;

/**
 * An ad size: one of the standard presets or a custom size from a request.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(new AdSizeSpec(-1, -2, "mb"));
    public static final AdSize BANNER = new AdSize(new AdSizeSpec(320, 50, "mb"));
    public static final AdSize IAB_MRECT = new AdSize(new AdSizeSpec(300, 250, "as"));
    public static final AdSize IAB_BANNER = new AdSize(new AdSizeSpec(468, 60, "as"));
    public static final AdSize IAB_LEADERBOARD = new AdSize(new AdSizeSpec(728, 90, "as"));
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(new AdSizeSpec(160, 600, "as"));

    public final AdSizeSpec spec;

    public AdSize(AdSizeSpec spec) {
        this.spec = spec;
    }
}
