package map.parcel;

import android.os.RemoteException;

/**
 * Unchecked form of a RemoteException from a map delegate, so map callers need no try/catch.
 */
public final class RemoteRuntimeException extends RuntimeException {

    public RemoteRuntimeException(RemoteException cause) {
        super(cause);
    }
}
