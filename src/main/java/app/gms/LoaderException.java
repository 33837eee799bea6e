package app.gms;

/**
 * Thrown when the map renderer cannot be loaded. errorCode is the code that MapHelper.initialize
 * returns in that case.
 */
public class LoaderException extends Exception {

    public final int errorCode;

    public LoaderException(int errorCode) {
        super("Map renderer not available, error code " + errorCode);
        this.errorCode = errorCode;
    }
}
