/*
 * IOException built from a message and an underlying IOException as its cause.
 */
package e.a.a.a.stream;

import java.io.IOException;

public class WrappedIOException extends IOException {

    public WrappedIOException(String message, long bytes, IOException cause)
    {
        super(message, cause);
    }
}
