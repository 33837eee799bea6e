package app.gms.client.api.wrapper;

/**
 * The in-process ObjectWrapper: it holds the wrapped object, which the receiving side reads back
 * from the field.
 */
public final class ObjectWrapperImpl<T> extends ObjectWrapper.Stub {

    public final T wrapped;

    public ObjectWrapperImpl(final T wrapped) {
        this.wrapped = wrapped;
    }
}
