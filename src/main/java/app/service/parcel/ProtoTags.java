package app.service.parcel;

/**
 * Protocol buffer tag numbers: the field number shifted left by 3, with the wire type in the low
 * 3 bits.
 */
public final class ProtoTags {
    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }
}
