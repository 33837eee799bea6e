/*
 * Client-side binder interface for a remote polyline object. The stub's asInterface returns the
 * in-process object when the binder has one registered under the polyline descriptor, and a proxy
 * otherwise. The proxy sends two calls: an equality check under transaction code 15 and a point
 * count under code 16. Each call writes the interface token first and reads any remote exception
 * before the result, and both parcels are recycled in finally.
 */
package map.parcel.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PolylineDelegate extends IInterface {

      public static abstract class PolylineDelegateStub extends Binder implements PolylineDelegate
       {

           /**
            * A null binder gives null. Any binder without a matching local PolylineDelegate is
            * wrapped in a new proxy.
            */
           public static PolylineDelegate asInterface(IBinder ibinder)
           {
               if(ibinder == null)
                   return null;
               IInterface iinterface = ibinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
               if(iinterface != null && (iinterface instanceof PolylineDelegate))
                   return (PolylineDelegate)iinterface;
               else
                   return new PolylineDelegateProxy(ibinder);
           }
      public static class PolylineDelegateProxy implements PolylineDelegate
       {

           @Override
           public IBinder asBinder()
           {
               return remote;
           }

           /**
            * Sends the other delegate as a strong binder, writing a null binder when the argument
            * is null. Any nonzero reply int counts as true, and zero counts as false.
            */
           public boolean equalsDelegate(PolylineDelegate polylinedelegate)
               throws RemoteException
           {
               Parcel parcel = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               boolean flag;
               try
               {
                   parcel.writeInterfaceToken("com.google.android.gms.maps.model.internal.IPolylineDelegate");
                   android.os.IBinder ibinder = null;
                   if(polylinedelegate != null)
                       ibinder = polylinedelegate.asBinder();
                   parcel.writeStrongBinder(ibinder);
                   remote.transact(15, parcel, reply, 0);
                   reply.readException();
                   flag = false;
                   if(reply.readInt() != 0)
                       flag = true;
               }
               finally
               {
                   reply.recycle();
                   parcel.recycle();
               }
               return flag;
           }

           /**
            * Sends only the interface token under code 16 and returns the int the remote side
            * writes. If the remote side reports an exception, readException rethrows it and no
            * count is returned.
            */
           public int getPointCount()
               throws RemoteException
           {
               Parcel parcel = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               int i;
               try
               {
                   parcel.writeInterfaceToken("com.google.android.gms.maps.model.internal.IPolylineDelegate");
                   remote.transact(16, parcel, reply, 0);
                   reply.readException();
                   i = reply.readInt();
               }
               finally
               {
                   reply.recycle();
                   parcel.recycle();
               }
               return i;
           }

           /**
            * This is the target binder of every transact, and asBinder hands it out unchanged.
            */
           public IBinder remote;

           public PolylineDelegateProxy(IBinder ibinder)
           {
            remote = ibinder;
           }
       }
   }
}
