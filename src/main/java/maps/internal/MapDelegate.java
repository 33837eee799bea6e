package maps.internal;

import app.gms.client.api.wrapper.DelegateBase;

/**
 * Declares no members of its own. Everything comes from DelegateBase.
 */
public interface MapDelegate extends DelegateBase {
}
