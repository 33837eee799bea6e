// Stand-in for the map that Google Play services' renderer draws (the object behind
// IGoogleMapDelegate, with its markers, polylines, projection and UI settings). No renderer can be
// had here, so this plain in-process host implements the project's delegate interfaces: it records
// the camera, markers, polylines, map type, traffic flag and listeners, computes the visible region
// from the camera's target and zoom (Web Mercator, 256 px tiles, north up; tilt and bearing are
// kept but not drawn), fires the listeners through the project's callback stubs (Binder.transact,
// as the renderer does), and shows a plain view with the polylines and markers. A tap on the view,
// or clickMarker / clickInfoWindow / clickMap, is a user's tap on the map.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.gms.client.api.wrapper.ObjectWrapper;
import app.gms.client.api.wrapper.ObjectWrapperImpl;
import map.parcel.RemoteRuntimeException;
import map.parcel.binder.MarkerDelegate;
import map.parcel.binder.PolylineDelegate;
import maps.internal.CameraChangeListenerDelegate;
import maps.internal.GoogleMapDelegate;
import maps.internal.InfoWindowAdapterDelegate;
import maps.internal.InfoWindowClickListenerDelegate;
import maps.internal.MapClickListenerDelegate;
import maps.internal.MarkerClickListenerDelegate;
import maps.internal.ProjectionDelegate;
import maps.internal.UiSettingsDelegate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera is the one state that places everything: moveCamera and marker taps replace it
 * through setCamera, which lays out and redraws the view and posts the change report, while
 * toScreen, fromScreen and Projection convert points against it.
 */
public final class RendererMap extends GoogleMapDelegate.Stub {

    static final double TILE = 256.0d;
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;
    // How far from a marker's point a tap still hits it, in px
    static final float TOUCH_SLOP = 24.0f;

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public final UiSettings uiSettings = new UiSettings();
    public int mapType = 1;
    public boolean trafficEnabled;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0.0d, 0.0d), MIN_ZOOM, 0.0f, 0.0f);
    private CameraChangeListenerDelegate cameraChangeListener;
    private InfoWindowClickListenerDelegate infoWindowClickListener;
    private MapClickListenerDelegate mapClickListener;
    private MarkerClickListenerDelegate markerClickListener;
    private InfoWindowAdapterDelegate infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    // False while the map's view is destroyed: a map that is off screen reports no camera moves.
    public boolean reporting = true;

    public RendererMap(Context context) {
        view = new MapView(context);
    }

    public View getView() {
        return view;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    // ---- IGoogleMapDelegate

    @Override
    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public ProjectionDelegate getProjection() {
        return new Projection(camera, width(), height());
    }

    @Override
    public UiSettingsDelegate getUiSettings() {
        return uiSettings;
    }

    @Override
    public void clear() {
        hideInfoWindow();
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    @Override
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    @Override
    public void moveCamera(ObjectWrapper cameraUpdate) {
        MapRenderer.CameraMove move = (MapRenderer.CameraMove) ((ObjectWrapperImpl<?>) cameraUpdate).wrapped;
        setCamera(move.apply(camera, width(), height()));
    }

    @Override
    public MarkerDelegate addMarker(MarkerOptions options) {
        // Unlike the real map, which rejects marker options that have no position, a marker is
        // made from whatever position the options hold.
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    @Override
    public PolylineDelegate addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    @Override
    public void setOnCameraChangeListener(CameraChangeListenerDelegate listener) {
        cameraChangeListener = listener;
    }

    @Override
    public void setOnInfoWindowClickListener(InfoWindowClickListenerDelegate listener) {
        infoWindowClickListener = listener;
    }

    @Override
    public void setOnMapClickListener(MapClickListenerDelegate listener) {
        mapClickListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(MarkerClickListenerDelegate listener) {
        markerClickListener = listener;
    }

    @Override
    public void setInfoWindowAdapter(InfoWindowAdapterDelegate adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- a user's taps

    /**
     * A tap on the marker. Unless the app's listener says it handled it, the map opens the
     * marker's info window and centres on it.
     */
    public boolean clickMarker(Marker marker) {
        boolean handled = false;
        if (markerClickListener != null) {
            Parcel reply = transact(markerClickListener, "com.google.android.gms.maps.internal.IOnMarkerClickListener", 1, marker, null);
            handled = reply.readInt() != 0;
            reply.recycle();
        }
        if (!handled) {
            showInfoWindow(marker);
            setCamera(new CameraPosition(marker.position, camera.zoom, camera.tilt, camera.bearing));
        }
        return handled;
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            transact(infoWindowClickListener, "com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 1, marker, null).recycle();
        }
    }

    // A tap on the map away from any marker: closes the info window, then tells the app.
    public void clickMap(LatLng point) {
        hideInfoWindow();
        if (mapClickListener != null) {
            transact(mapClickListener, "com.google.android.gms.maps.internal.IOnMapClickListener", 1, null, point).recycle();
        }
    }

    // ---- camera and projection

    private void setCamera(CameraPosition position) {
        camera = position;
        view.requestLayout();
        view.invalidate();
        // The renderer reports a move once it is done, on the main thread, not inside moveCamera.
        final CameraPosition moved = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null && reporting) {
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnCameraChangeListener");
                    data.writeInt(1);
                    moved.writeToParcel(data, 0);
                    call(cameraChangeListener.asBinder(), 1, data).recycle();
                }
            }
        });
    }

    /**
     * Before layout the view's size is 0, so the display size is used; the real map instead
     * rejects a bounds-fitting camera update while its size is still 0.
     */
    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    static double worldX(double longitude) {
        return (longitude + 180.0d) / 360.0d * TILE;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999d, Math.min(0.9999d, Math.sin(Math.toRadians(latitude))));
        return TILE * (0.5d - Math.log((1.0d + sin) / (1.0d - sin)) / (4.0d * Math.PI));
    }

    static double longitude(double worldX) {
        return worldX / TILE * 360.0d - 180.0d;
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0d - 2.0d * worldY / TILE))));
    }

    // The camera that shows the bounds, less the padding on each side, on a map of the given size
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        if (east < west) {
            // The bounds cross the 180th meridian.
            east += TILE;
        }
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        double zoomX = Math.log(Math.max(1, width - 2 * padding) / (east - west)) / Math.log(2.0d);
        double zoomY = Math.log(Math.max(1, height - 2 * padding) / (south - north)) / Math.log(2.0d);
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng center = new LatLng(latitude((north + south) / 2.0d), longitude((west + east) / 2.0d));
        return new CameraPosition(center, zoom, 0.0f, 0.0f);
    }

    PointF toScreen(LatLng point) {
        double scale = Math.pow(2.0d, camera.zoom);
        double dx = worldX(point.longitude) - worldX(camera.target.longitude);
        // The shorter way round the world
        if (dx > TILE / 2) {
            dx -= TILE;
        } else if (dx < -TILE / 2) {
            dx += TILE;
        }
        double dy = worldY(point.latitude) - worldY(camera.target.latitude);
        return new PointF((float) (dx * scale + width() / 2.0d), (float) (dy * scale + height() / 2.0d));
    }

    LatLng fromScreen(float x, float y) {
        double scale = Math.pow(2.0d, camera.zoom);
        double worldX = worldX(camera.target.longitude) + (x - width() / 2.0d) / scale;
        double worldY = worldY(camera.target.latitude) + (y - height() / 2.0d) / scale;
        return new LatLng(latitude(worldY), longitude(worldX));
    }

    // ---- info window

    void showInfoWindow(final Marker marker) {
        View content = null;
        if (infoWindowAdapter != null) {
            // The adapter's whole window first, then its contents.
            content = askInfoWindowAdapter(1, marker);
            if (content == null) {
                content = askInfoWindowAdapter(2, marker);
            }
        }
        if (content == null) {
            if (marker.title == null) {
                return;
            }
            TextView text = new TextView(view.getContext());
            text.setText(marker.snippet == null ? marker.title : marker.title + "\n" + marker.snippet);
            content = text;
        }
        hideInfoWindow();
        FrameLayout window = new FrameLayout(view.getContext());
        window.setBackgroundColor(Color.WHITE);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // The real map draws the info window's view as a still image, but here the view is placed
        // live in the layout, so handlers set on its own child views can fire.
        window.addView(content);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInfoWindow(marker);
            }
        });
        infoWindow = window;
        infoWindowMarker = marker;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    private View askInfoWindowAdapter(int code, Marker marker) {
        Parcel reply = transact(infoWindowAdapter, "com.google.android.gms.maps.internal.IInfoWindowAdapter", code, marker, null);
        ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper == null ? null : (View) ((ObjectWrapperImpl<?>) wrapper).wrapped;
    }

    // ---- calls into the app's callback stubs

    // Sends the marker's binder or the point, as the listener's stub reads them; returns the
    // reply after its exception header.
    private static Parcel transact(android.os.IInterface listener, String descriptor, int code, Marker marker, LatLng point) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        if (marker != null) {
            data.writeStrongBinder(marker.asBinder());
        }
        if (point != null) {
            data.writeInt(1);
            point.writeToParcel(data, 0);
        }
        return call(listener.asBinder(), code, data);
    }

    private static Parcel call(IBinder binder, int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new RemoteRuntimeException(e);
        } finally {
            data.recycle();
        }
    }

    // ---- the objects the map hands out

    /** A marker on this map (IMarkerDelegate). */
    public final class Marker extends MarkerDelegate.Stub {
        public final LatLng position;
        public final String title;
        public final String snippet;
        // 0 for the default marker
        public final int iconResourceId;

        Marker(MarkerOptions options) {
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            iconResourceId = options.getIcon() == null ? 0
                    : ((MapRenderer.Icon) ((ObjectWrapperImpl<?>) options.getIcon().delegate).wrapped).resourceId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void remove() {
            if (infoWindowMarker == this) {
                hideInfoWindow();
            }
            markers.remove(this);
            view.invalidate();
        }

        @Override
        public void showInfoWindow() {
            RendererMap.this.showInfoWindow(this);
        }
    }

    /** A polyline on this map (IPolylineDelegate). */
    public static final class Polyline extends PolylineDelegate.PolylineDelegateStub {
        public final List<LatLng> points;
        public final float width;
        public final int color;

        Polyline(PolylineOptions options) {
            points = new ArrayList<LatLng>(options.getPoints());
            width = options.getWidth();
            color = options.getColor();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The projection of one camera on a map of one size (IProjectionDelegate). */
    public static final class Projection extends ProjectionDelegate.Stub {
        private final CameraPosition camera;
        private final int width;
        private final int height;

        Projection(CameraPosition camera, int width, int height) {
            this.camera = camera;
            this.width = width;
            this.height = height;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public VisibleRegion getVisibleRegion() {
            double scale = Math.pow(2.0d, camera.zoom);
            double centerX = worldX(camera.target.longitude);
            double centerY = worldY(camera.target.latitude);
            double halfWidth = width / 2.0d / scale;
            double halfHeight = height / 2.0d / scale;
            LatLng farLeft = new LatLng(latitude(centerY - halfHeight), longitude(centerX - halfWidth));
            LatLng farRight = new LatLng(latitude(centerY - halfHeight), longitude(centerX + halfWidth));
            LatLng nearLeft = new LatLng(latitude(centerY + halfHeight), longitude(centerX - halfWidth));
            LatLng nearRight = new LatLng(latitude(centerY + halfHeight), longitude(centerX + halfWidth));
            return new VisibleRegion(1, nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }
    }

    /** The map's UI settings (IUiSettingsDelegate). */
    public static final class UiSettings extends UiSettingsDelegate.Stub {
        public boolean zoomControlsEnabled = true;

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }

    /** The plain view the map shows: a background, the polylines, the markers and the info window. */
    final class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (infoWindow != null) {
                // Above the marker's point
                PointF point = toScreen(infoWindowMarker.position);
                int w = infoWindow.getMeasuredWidth();
                int h = infoWindow.getMeasuredHeight();
                int x = (int) point.x - w / 2;
                int y = (int) (point.y - 2 * TOUCH_SLOP) - h;
                infoWindow.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Every map type gets the same flat background, and traffic is never drawn, unlike the
            // real map's tiles.
            canvas.drawColor(Color.rgb(232, 228, 216));
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline polyline : polylines) {
                paint.setColor(polyline.color);
                paint.setStrokeWidth(polyline.width);
                for (int i = 1; i < polyline.points.size(); i++) {
                    PointF from = toScreen(polyline.points.get(i - 1));
                    PointF to = toScreen(polyline.points.get(i));
                    canvas.drawLine(from.x, from.y, to.x, to.y, paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            for (Marker marker : markers) {
                PointF point = toScreen(marker.position);
                Drawable icon = marker.iconResourceId == 0 ? null : getContext().getDrawable(marker.iconResourceId);
                if (icon != null) {
                    // The icon stands on the point.
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) TOUCH_SLOP;
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) TOUCH_SLOP;
                    icon.setBounds((int) point.x - w / 2, (int) point.y - h, (int) point.x + w / 2, (int) point.y);
                    icon.draw(canvas);
                } else {
                    // A marker with no icon is a red dot here, not the real map's pin.
                    canvas.drawCircle(point.x, point.y, TOUCH_SLOP / 2, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Unlike the real map, drags and pinches never move the camera; each touch counts as
            // one tap where the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tap(event.getX(), event.getY());
            }
            return true;
        }

        // The topmost marker whose point or icon is under the tap, or else the map
        private void tap(float x, float y) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                PointF point = toScreen(markers.get(i).position);
                if (Math.abs(x - point.x) <= TOUCH_SLOP && y >= point.y - 2 * TOUCH_SLOP && y <= point.y + TOUCH_SLOP) {
                    clickMarker(markers.get(i));
                    return;
                }
            }
            clickMap(fromScreen(x, y));
        }
    }
}
