/*
 * Handles the feedback button on a transit row. It stores the row's view id, which is its
 * position, as tripState.selectedSegment before opening the feedback dialog, because that dialog's
 * arguments are built from this value.
 */
package app.directions.ui;

import android.view.View;

import app.data.MapDataCache;

public class SegmentViewClickListener implements View.OnClickListener {
    public final DirectionsFragment.SegmentAdapter adapter;
    public final View view;

    public SegmentViewClickListener(DirectionsFragment.SegmentAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MapDataCache.getInstance().tripState.selectedSegment = view.getId();
        DirectionsFragment.onFeedbackRequested(adapter.fragment);
    }
}
