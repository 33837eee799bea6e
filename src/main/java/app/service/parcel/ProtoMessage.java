package app.service.parcel;

import java.io.UnsupportedEncodingException;

/**
 * Base of the hand-written protobuf messages; MapHelper.append prints any of them field by field.
 */
public abstract class ProtoMessage<M extends ProtoMessage<M>> {

    // Writes what a subclass leaves to its base; this base keeps no fields of its own.
    public void writeTo(ProtoOutput output) throws ProtoOutput.WriteException, UnsupportedEncodingException {
    }

    public int getSerializedSize() {
        return 0;
    }
}
