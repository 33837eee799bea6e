package app.service.parcel;

/**
 * Holds a service object together with an optional second object that goes with it.
 */
public final class ServiceHolder {

    public final Object service;
    public final Object extra;

    public ServiceHolder(Object service, Object extra) {
        this.service = service;
        this.extra = extra;
    }
}
