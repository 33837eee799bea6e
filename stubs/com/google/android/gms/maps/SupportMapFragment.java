// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services Maps API; no
// served version runs on androidx): an androidx Fragment whose view is the map view of the
// renderer stand-in (internal.RendererMap) and whose getMap()/a() hand back the project's
// GoogleMapWrapper (the GoogleMap), null until the view exists. It makes sure the maps client
// (MapHelper.initialize) ran before the app asks for camera updates or marker icons.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;

import com.google.android.gms.maps.internal.RendererMap;

public class SupportMapFragment extends Fragment {

    private RendererMap renderer;
    private GoogleMapWrapper map;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MapHelper.initialize(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One map for the fragment's life, so a map the app kept stays the one shown.
        if (renderer == null) {
            renderer = new RendererMap(inflater.getContext());
            map = new GoogleMapWrapper(renderer);
        }
        View view = renderer.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        renderer.reporting = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        renderer.reporting = false;
        super.onDestroyView();
    }

    public GoogleMapWrapper getMap() {
        return getView() == null ? null : map;
    }

    public GoogleMapWrapper a() {
        return getMap();
    }
}
