package app.gms.client.api.wrapper;

import android.os.IInterface;

/**
 * Common base of the map view and map fragment delegates. It declares no calls of its own.
 */
public interface DelegateBase extends IInterface {
}
