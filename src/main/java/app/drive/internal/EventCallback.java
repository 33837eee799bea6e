/*
 * Defines a Binder callback for drive events. The stub unpacks an incoming transaction into an
 * OnEventResponse and hands it to the DriveEventService.c_2 handler, after checking the caller's
 * interface descriptor.
 */
package app.drive.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.drive.events.DriveEventService;
import com.google.android.gms.drive.internal.OnEventResponse;

public interface EventCallback extends IInterface {

	abstract class EventCallbackStub extends Binder implements EventCallback {
		public EventCallbackStub() {
			// Registering the descriptor lets a same-process caller get this object back directly
			// instead of a proxy.
			attachInterface(this, "com.google.android.gms.drive.internal.IEventCallback");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			switch (code)
			{
				default:
					return super.onTransact(code, data, reply, flags);
				// This is IBinder.INTERFACE_TRANSACTION: the stub answers a descriptor query with
				// its descriptor string.
				case 1598968902:
					reply.writeString("com.google.android.gms.drive.internal.IEventCallback");
					return true;
				case 1:
					// Code 1 checks the descriptor and then falls out of the switch into the event
					// handling below.
					data.enforceInterface("com.google.android.gms.drive.internal.IEventCallback");
			}
			OnEventResponse onEventResponse;
			// A leading nonzero int means a response object follows, and zero passes null to the
			// handler.
			if (data.readInt() != 0) {
				onEventResponse = OnEventResponse.CREATOR.createFromParcel(data);
			} else {
				onEventResponse = null;
			}
			((DriveEventService.c_2) this).a(onEventResponse);
			// The caller reads this status before any result, so it is written even though the
			// call returns nothing else.
			reply.writeNoException();
			return true;
		}

	}

}
