// Stand-in for the map renderer that Google Play services runs (its ICreator and the camera-update
// and bitmap-descriptor factories it hands out). No renderer can be had here, so this plain
// in-process host implements the project's delegate interfaces: camera updates and marker icons
// are kept as plain objects inside the project's ObjectWrapper, and RendererMap applies them.
package com.google.android.gms.maps.internal;

import android.os.IBinder;

import app.gms.client.api.wrapper.ObjectWrapper;
import app.gms.client.api.wrapper.ObjectWrapperImpl;
import map.parcel.binder.BitmapDescriptorFactoryDelegate;
import maps.internal.CameraUpdateFactoryDelegate;
import maps.internal.CreatorDelegate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class MapRenderer extends CreatorDelegate.Stub {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public CameraUpdateFactoryDelegate newCameraUpdateFactoryDelegate() {
        return new CameraUpdates();
    }

    @Override
    public BitmapDescriptorFactoryDelegate newBitmapDescriptorFactoryDelegate() {
        return new BitmapDescriptors();
    }

    /** A camera move: the camera it leads to from the current one on a map of the given size. */
    public abstract static class CameraMove {
        public abstract CameraPosition apply(CameraPosition current, int width, int height);
    }

    /** A marker icon: the drawable resource it shows. */
    public static final class Icon {
        public final int resourceId;

        Icon(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    static final class CameraUpdates extends CameraUpdateFactoryDelegate.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public ObjectWrapper newCameraPosition(final CameraPosition cameraPosition) {
            return new ObjectWrapperImpl<CameraMove>(new CameraMove() {
                @Override
                public CameraPosition apply(CameraPosition current, int width, int height) {
                    return cameraPosition;
                }
            });
        }

        @Override
        public ObjectWrapper newLatLngZoom(final LatLng latlng, final float zoom) {
            return new ObjectWrapperImpl<CameraMove>(new CameraMove() {
                @Override
                public CameraPosition apply(CameraPosition current, int width, int height) {
                    return new CameraPosition(latlng, zoom, current.tilt, current.bearing);
                }
            });
        }

        @Override
        public ObjectWrapper newLatLngBounds(final LatLngBounds bounds, final int padding) {
            return new ObjectWrapperImpl<CameraMove>(new CameraMove() {
                @Override
                public CameraPosition apply(CameraPosition current, int width, int height) {
                    return RendererMap.fit(bounds, width, height, padding);
                }
            });
        }

        @Override
        public ObjectWrapper newLatLngBoundsPadded(final LatLngBounds bounds, final int width, final int height, final int padding) {
            return new ObjectWrapperImpl<CameraMove>(new CameraMove() {
                @Override
                public CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                    return RendererMap.fit(bounds, width, height, padding);
                }
            });
        }
    }

    static final class BitmapDescriptors extends BitmapDescriptorFactoryDelegate.BitmapDescriptorFactoryDelegateStub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public ObjectWrapper fromResource(int resourceId) {
            return new ObjectWrapperImpl<Icon>(new Icon(resourceId));
        }
    }
}
