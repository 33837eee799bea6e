/*
 * Client-side binder interface for a remote bitmap descriptor factory, with one call that turns a
 * resource id into a wrapped remote object. The stub's asInterface chooses between an in-process
 * object and a proxy. The proxy marshals each call over the IBinder it holds. The descriptor
 * strings in asInterface and fromResource must match each other and the remote side.
 */
package map.parcel.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.gms.client.api.wrapper.ObjectWrapper;

public interface BitmapDescriptorFactoryDelegate extends IInterface {

      ObjectWrapper fromResource(int resourceId) throws RemoteException;

      public static abstract class BitmapDescriptorFactoryDelegateStub extends Binder implements BitmapDescriptorFactoryDelegate
      {

          /**
           * A null binder gives null. queryLocalInterface returns an object only when the binder
           * lives in this process and was registered under this descriptor; that object is
           * returned as is, so calls skip parceling. Any other binder is wrapped in a new proxy,
           * as is a local object of another type.
           */
          public static BitmapDescriptorFactoryDelegate asInterface(IBinder ibinder)
          {
              if(ibinder == null)
                  return null;
              IInterface iinterface = ibinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
              if(iinterface != null && (iinterface instanceof BitmapDescriptorFactoryDelegate))
                  return (BitmapDescriptorFactoryDelegate)iinterface;
              else
                  return new BitmapDescriptorFactoryDelegateProxy(ibinder);
          }
          public static class BitmapDescriptorFactoryDelegateProxy implements BitmapDescriptorFactoryDelegate
          {

              @Override
              public IBinder asBinder()
              {
                  return remote;
              }

              /**
               * Sends i as the only argument under code 1. The binder in the reply is wrapped as an
               * ObjectWrapper.
               */
              public ObjectWrapper fromResource(int i)
                  throws RemoteException
              {
                  // Both parcels come from the Android pool. They are recycled in the finally
                  // block, so they are returned even when transact or readException throws.
                  Parcel parcel = Parcel.obtain();
                  Parcel reply = Parcel.obtain();
                  ObjectWrapper ibitmapdescriptor;
                  try
                  {
                      parcel.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
                      parcel.writeInt(i);
                      remote.transact(1, parcel, reply, 0);
                      // Rethrows any exception the remote side wrote into the reply, before the
                      // result binder is read.
                      reply.readException();
                      ibitmapdescriptor = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                  }
                  finally
                  {
                      reply.recycle();
                      parcel.recycle();
                  }
                  return ibitmapdescriptor;
              }

              /**
               * This is the binder every call is sent through. asBinder returns it, so passing the
               * proxy elsewhere passes the remote object.
               */
              public IBinder remote;

              public BitmapDescriptorFactoryDelegateProxy(IBinder ibinder)
              {
            	  remote = ibinder;
              }
          }
      }

}
