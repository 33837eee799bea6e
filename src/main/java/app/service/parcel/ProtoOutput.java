package app.service.parcel;

import java.io.IOException;

/**
 * Writes protocol buffer varints and bytes into a fixed byte array, and computes the sizes that
 * getSerializedSize adds up.
 */
public final class ProtoOutput {

    public static class WriteException extends IOException {
        public WriteException(int position, int limit) {
            super("Out of space: position=" + position + ", limit=" + limit);
        }
    }

    private final byte[] buffer;
    private final int limit;
    private int position;

    public ProtoOutput(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    public void writeBytes(byte[] bytes) throws WriteException {
        if (limit - position < bytes.length) {
            throw new WriteException(position, limit);
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeByte(int value) throws WriteException {
        if (position == limit) {
            throw new WriteException(position, limit);
        }
        buffer[position++] = (byte) value;
    }

    // Seven bits per byte, low bits first; the high bit marks that more bytes follow
    public void writeVarint32(int value) throws WriteException {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public void writeVarint64(long value) throws WriteException {
        while ((value & ~0x7FL) != 0) {
            writeByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    // Maps signed to unsigned so that small negative numbers stay short: 0, -1, 1, -2 -> 0, 1, 2, 3
    public static long zigZag(long value) {
        return (value << 1) ^ (value >> 63);
    }

    public static int varint32Size(int value) {
        if ((value & (-1 << 7)) == 0) {
            return 1;
        }
        if ((value & (-1 << 14)) == 0) {
            return 2;
        }
        if ((value & (-1 << 21)) == 0) {
            return 3;
        }
        if ((value & (-1 << 28)) == 0) {
            return 4;
        }
        return 5;
    }

    private static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public static int tagSize(int fieldNumber) {
        return varint32Size(ProtoTags.makeTag(fieldNumber, 0));
    }

    // Tag plus the zigzag varint of a signed 64-bit field
    public static int signedLongFieldSize(int fieldNumber, long value) {
        return tagSize(fieldNumber) + varint64Size(zigZag(value));
    }
}
