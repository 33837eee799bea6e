/*
 * Binder interface for a remote tile provider that declares no calls of its own. The stub only
 * offers asInterface, which turns an IBinder into a TileProviderDelegate. The proxy just keeps the
 * binder and returns it from asBinder.
 */
package map.parcel.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface TileProviderDelegate extends IInterface {

    
      public static abstract class TileProviderDelegateStub extends Binder implements TileProviderDelegate
      {

          /**
           * A null binder gives null. A same-process object registered under the tile provider
           * descriptor is returned directly, and any other binder is wrapped in a new proxy.
           */
          public static TileProviderDelegate asInterface(IBinder ibinder)
          {
              if(ibinder == null)
                  return null;
              IInterface iinterface = ibinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
              if(iinterface != null && (iinterface instanceof TileProviderDelegate))
                  return (TileProviderDelegate)iinterface;
              else
                  return new TileProviderDelegateProxy(ibinder);
          }
          public static class TileProviderDelegateProxy implements TileProviderDelegate
          {

              @Override
              public IBinder asBinder()
              {
                  return remote;
              }

              public IBinder remote;

              public TileProviderDelegateProxy(IBinder ibinder)
              {
            	  remote = ibinder;
              }
          }
      }

}
