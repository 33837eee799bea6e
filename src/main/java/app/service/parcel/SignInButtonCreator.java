/*
 * Client side of a Binder interface: asInterface picks the same-process implementation if one is
 * registered under the descriptor. Otherwise it returns a proxy that marshals newSignInButton into
 * transaction 1 and unwraps the returned binder as an ObjectWrapper.
 */
package app.service.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.gms.client.api.wrapper.ObjectWrapper;

public interface SignInButtonCreator extends IInterface {

    public static abstract class SignInButtonCreatorStub extends Binder implements SignInButtonCreator {
        public static SignInButtonCreator asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if (obj == null) {
                return null;
            }
            // A local hit skips marshaling entirely.
            IInterface iface = obj.queryLocalInterface("com.google.android.gms.common.internal.ISignInButtonCreator");
            if (iface != null && iface instanceof SignInButtonCreator) {
                return (SignInButtonCreator) iface;
            }
            return new SignInButtonCreatorProxy(obj);
        }

        public static class SignInButtonCreatorProxy implements SignInButtonCreator {
            public IBinder remote;

            public SignInButtonCreatorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public ObjectWrapper newSignInButton(ObjectWrapper ctx, int w, int h) throws RemoteException {
                Parcel send = Parcel.obtain();
                Parcel recv = Parcel.obtain();
                try {
                    // The write order (token, ctx binder or null when ctx is null, w, h) must
                    // match what the receiving side reads.
                    send.writeInterfaceToken("com.google.android.gms.common.internal.ISignInButtonCreator");
                    send.writeStrongBinder(ctx != null ? ctx.asBinder() : null);
                    send.writeInt(w);
                    send.writeInt(h);
                    this.remote.transact(1, send, recv, 0);
                    // readException rethrows an exception the remote side reported, before any
                    // result is read.
                    recv.readException();
                    return ObjectWrapper.Stub.asInterface(recv.readStrongBinder());
                } finally {
                    // The finally block recycles both parcels on success and on exception.
                    recv.recycle();
                    send.recycle();
                }
            }
        }
    }
}
