/*
 * Reads fields from a Parcel in which every value is preceded by a header int. readHeader checks
 * an object's header and returns the position where the object ends. Each typed reader first calls
 * readSize, which may take one more int, then checks or uses that size. Variable-length readers
 * jump to start plus size after reading, so the next header is read from the right place however
 * many bytes the Parcel call took. A size of 0 gives null, and bad headers or sizes throw
 * ParcelOverreadException.
 */
package app.gms.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what MapHelper's writer puts into a Parcel. Each field starts with a header int: the field
 * id in the low 16 bits and the size in the high 16 bits, or 0xFFFF there and the size in the next
 * int. An object starts with a field header of id 20293 whose size covers all its fields.
 */
public final class ParcelReader {

    /**
     * Unchecked, so it passes through the typed readers without being declared, and the message
     * adds the Parcel's position and size at the moment of failure.
     */
    public static class ParcelOverreadException extends RuntimeException {
        public ParcelOverreadException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    // Reads the object header and returns the position where the object ends
    public static int readHeader(Parcel parcel) {
        // readSize may read a second int for the extended form, so start is taken only after both
        // ints are read.
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // For example, header 0xFFFF4F45 has id 0x4F45, which is 20293, and because its high half
        // is 0xFFFF its size comes from the next int.
        if ((header & 0xFFFF) != 20293) {
            throw new ParcelOverreadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        // A negative size or an int overflow makes end smaller than start, and an end past
        // dataSize means the object claims more bytes than the Parcel holds.
        if (end < start || end > parcel.dataSize()) {
            throw new ParcelOverreadException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /**
     * This method and the next two only call readHeader.
     */
    public static int readObjectHeader(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int validateObjectHeader(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int readSize(Parcel parcel) {
        return readHeader(parcel);
    }

    // Size of the field whose header was just read
    public static int readSize(Parcel parcel, int header) {
        // For example, header 0x00080002 gives id 2 and size 8 from the high half, while
        // 0xFFFF0002 sends the size to the following int.
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            // >> keeps the sign, so the mask is needed to leave only the 16 size bits.
            return (header >> 16) & 0xFFFF;
        }
        return parcel.readInt();
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Moves past the payload without reading it, so unknown ids can be passed over.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void skipField(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    public static void validateSize(Parcel parcel, int size, int expected) {
        // Throws on a mismatch rather than reading a value of the wrong width.
        if (size != expected) {
            throw new ParcelOverreadException("Expected size " + expected + " got " + size, parcel);
        }
    }

    public static void validateFieldSize(Parcel parcel, int size, int expected) {
        validateSize(parcel, size, expected);
    }

    public static int readInt(Parcel parcel, int header) {
        validateSize(parcel, readSize(parcel, header), 4);
        return parcel.readInt();
    }

    public static int readInteger(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    public static int readIntField(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    // A field of size 0 stands for null
    public static Integer readIntegerField(Parcel parcel, int header) {
        // Unlike readInt, an empty field is allowed here and gives null, while any other size must
        // be 4.
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        validateSize(parcel, size, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        validateSize(parcel, readSize(parcel, header), 8);
        return parcel.readLong();
    }

    public static float readFloat(Parcel parcel, int header) {
        validateSize(parcel, readSize(parcel, header), 4);
        return parcel.readFloat();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        validateSize(parcel, readSize(parcel, header), 4);
        // Any nonzero int is true, not only 1.
        return parcel.readInt() != 0;
    }

    // A byte is written widened to an int
    public static byte readByte(Parcel parcel, int header) {
        validateSize(parcel, readSize(parcel, header), 4);
        // The cast keeps the low 8 bits, so a stored 0x1FF comes back as -1.
        return (byte) parcel.readInt();
    }

    public static byte readByteField(Parcel parcel, int header) {
        return readByte(parcel, header);
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // start is the first payload byte, after the header and any extended size int.
        int start = parcel.dataPosition();
        // An empty field returns null and the position is left at start, which is already the
        // field's end.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Forces the position to the field's end, so padding or any difference from what
        // readString consumed does not shift the next header.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String readStringField(Parcel parcel, int header) {
        return readString(parcel, header);
    }

    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String[] readStringArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String[] value = parcel.createStringArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static byte[] readByteArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static int[] readIntArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int[] value = parcel.createIntArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return readBinder(parcel, header);
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // The creator reads from the current position. The reset afterwards still places the
        // Parcel at the field's end if the creator read fewer or more bytes.
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    // Elements are written as a count, then per element 0 for null or its byte size and its bytes
    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        // The byte size here covers the whole list, count included, not one element.
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> readParcelableList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readTypedList(parcel, header, creator);
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    /**
     * Fills the caller's list rather than returning one. An empty field leaves that list unchanged
     * and reads nothing.
     */
    public static void readList(Parcel parcel, int header, List list, ClassLoader classLoader) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return;
        }
        parcel.readList(list, classLoader);
        parcel.setDataPosition(start + size);
    }
}
