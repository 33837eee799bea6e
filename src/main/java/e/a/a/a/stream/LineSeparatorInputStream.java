/*
 * Rewrites each CR LF pair read from the wrapped stream into the platform line separator, using
 * the pushback buffer to hold the replacement bytes. On platforms whose separator is already CR
 * LF, every read passes straight through. Lone CR bytes and all other bytes are returned
 * unchanged.
 */
package e.a.a.a.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public final class LineSeparatorInputStream extends PushbackInputStream
{
    public static final String lineSeparator = System.getProperty(
          "line.separator");
    public static final boolean isCrlf = lineSeparator.equals("\r\n");
    public static final byte[] lineSeparatorBytes = lineSeparator.getBytes();
    /**
     * Byte budget of the current bulk read; readNormalized charges one extra for each CR LF so
     * both source bytes count against it.
     */
    public int consumedCount = 0;

    public LineSeparatorInputStream(InputStream in)
    {
        // Room for the whole separator, which is pushed back in one call, plus one spare byte.
        super(in, lineSeparatorBytes.length + 1);
    }

    /**
     * Example with separator LF: source CR LF x yields LF then x; CR x yields CR, with x pushed
     * back for the next call; CR at end of stream yields CR.
     */
    public final int readNormalized() throws IOException
    {
        int nextByte = super.read();
        if (nextByte == 0x0d) // May be part of CRLF.
        {
            nextByte = super.read();
            if (nextByte != 0x0a) // CR only.
            {
                if (nextByte != -1)
                {
                    unread(nextByte);
                }
                return 0x0d;
            }
            unread(lineSeparatorBytes); // CRLF, replace.
            nextByte = super.read();    // New line character.
            --consumedCount;
        }

        return nextByte;
    }

    /**
     * Returns the number of bytes available.
     */
    @Override
    public int available() throws IOException
    {
        if (in == null)
        {
            throw new IOException("Stream closed");
        }

        // buf.length - pos counts pushed-back bytes not yet returned, such as a pending
        // replacement separator.
        final int bufferedBytes = buf.length - pos;
        return bufferedBytes + in.available();
    }

    /**
     * Reads the next byte.
     */
    @Override
    public int read() throws IOException
    {
        if (isCrlf) // Forward to super.
        {
            return super.read();
        }

        return readNormalized();
    }

    /**
     * Reads into byte array.
     */
    @Override
    public int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Reads into byte array with offset and length.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (isCrlf) // Forward to super.
        {
            return super.read(buffer, offset, length);
        }

        if (length < 1)
        {
            return 0;
        }

        // Dump data into existing buffer.
        final int available = available();
        // Budget is min(length, available()), raised to 1 so at least one byte is read even if
        // none is reported available; example: length 8 with 3 available reads at most 3 bytes.
        consumedCount = length > available ? available : length;
        if (consumedCount < 1)
        {
            consumedCount = 1;
        }

        int nextByte = readNormalized();

        if (nextByte == -1)
        {
            return -1;
        }

        int count = offset;
        do
        {
            buffer[count++] = (byte) nextByte;
        }
        while (--consumedCount > 0 && ((nextByte = readNormalized()) != -1));

        return (count - offset);
    }
}
