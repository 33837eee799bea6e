package app.adspec;

/**
 * Width and height of an ad slot plus its format name. -1 width means full width and -2 height
 * means automatic height.
 */
public final class AdSizeSpec {

    public final int width;
    public final int height;
    public final String format;

    public AdSizeSpec(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
