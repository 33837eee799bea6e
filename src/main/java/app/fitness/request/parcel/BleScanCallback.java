/*
 * Turns a binder handle into a BleScanCallback. asInterface returns null for a null binder, and
 * returns the local object when the binder has one registered under the callback descriptor that
 * really implements BleScanCallback. Otherwise it wraps the binder in BleScanCallbackProxy, which
 * only hands that binder back from asBinder.
 */
package app.fitness.request.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface BleScanCallback extends IInterface
{
	public abstract static class BleScanCallbackStub extends Binder implements BleScanCallback
	{
		/**
		 * Casts an IBinder object into a BleScanCallback interface,
		 * generating a proxy if needed.
		 */
		public static BleScanCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface localInterface = obj.queryLocalInterface(
					"com.google.android.gms.fitness.request.IBleScanCallback");
			if (localInterface != null && (localInterface instanceof BleScanCallback)) {
				return (BleScanCallback)localInterface;
			}
			return new BleScanCallbackProxy(obj);
		}

		/**
		 * BleScanCallback Proxy
		 */
		public static class BleScanCallbackProxy implements BleScanCallback
		{
			public IBinder remote;

			public BleScanCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

		}

	}
}
