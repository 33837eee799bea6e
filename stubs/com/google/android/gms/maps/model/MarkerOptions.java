// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services Maps API; no
// served version of this API runs on androidx). Only the members the project and the renderer
// stand-in call. The icon type is the project's map.parcel.MarkerIcon (BitmapDescriptor).
package com.google.android.gms.maps.model;

import map.parcel.MarkerIcon;

public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private MarkerIcon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(MarkerIcon icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public MarkerIcon getIcon() {
        return icon;
    }
}
