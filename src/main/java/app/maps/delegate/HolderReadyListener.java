/*
 * Callback interface whose single method receives a DelegateHolder.
 */
package app.maps.delegate;

public interface HolderReadyListener {
    void onHolderReady(DelegateHolder delegateHolder);
}
