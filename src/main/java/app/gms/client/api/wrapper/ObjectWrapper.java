package app.gms.client.api.wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binding for IObjectWrapper: a binder that carries one object (a view, a camera update, a marker
 * icon) between the maps client and the renderer. It declares no calls of its own.
 */
public interface ObjectWrapper extends IInterface {

    public abstract static class Stub extends Binder implements ObjectWrapper {

        public Stub() {
            // attachInterface lets queryLocalInterface return this object for in-process callers.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder, the local object when in-process, and otherwise a Proxy.
         */
        public static ObjectWrapper asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }

            final IInterface descriptor = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

            if (descriptor != null && descriptor instanceof ObjectWrapper) {
                return (ObjectWrapper) descriptor;
            }

            return new ObjectWrapper.Stub.Proxy(binder);
        }


        public static class Proxy implements ObjectWrapper {

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public IBinder remote;
        }
    }
}
