// Stand-in for com.foound.widget.AmazingListView of the AmazingListView library (not served on Maven Central).
// A ListView of an AmazingAdapter: it shows a loading view at its end while more pages may follow, and keeps the
// header of the first visible row's section pinned at its top (pushed up by the next section). Only the members the
// app uses.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView implements AmazingAdapter.HasMorePagesListener {
    private View loadingView;
    private boolean loadingViewAttached = false;

    private View headerView;
    private boolean headerViewVisible;
    private int headerViewWidth;
    private int headerViewHeight;

    private AmazingAdapter adapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /** Only an AmazingAdapter; the list listens to its paging and its scrolling moves the pinned header. */
    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (!(listAdapter instanceof AmazingAdapter)) {
            throw new IllegalArgumentException("AmazingListView needs an AmazingAdapter");
        }
        if (adapter != null) {
            adapter.setHasMorePagesListener(null);
            setOnScrollListener(null);
        }
        adapter = (AmazingAdapter) listAdapter;
        adapter.setHasMorePagesListener(this);
        setOnScrollListener(adapter);
        // A footer present when the adapter is set makes ListView wrap it, so that the loading view can come and go.
        View placeholder = new View(getContext());
        super.addFooterView(placeholder);
        super.setAdapter(listAdapter);
        super.removeFooterView(placeholder);
    }

    @Override
    public AmazingAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void mayHaveMorePages() {
        if (!loadingViewAttached && loadingView != null) {
            addFooterView(loadingView);
            loadingViewAttached = true;
        }
    }

    @Override
    public void noMorePages() {
        if (loadingView != null) {
            removeFooterView(loadingView);
        }
        loadingViewAttached = false;
    }

    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case AmazingAdapter.PINNED_HEADER_GONE:
                headerViewVisible = false;
                break;
            case AmazingAdapter.PINNED_HEADER_VISIBLE:
                adapter.configurePinnedHeader(headerView, position, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerViewWidth, headerViewHeight);
                }
                headerViewVisible = true;
                break;
            case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                if (first != null) {
                    int bottom = first.getBottom();
                    int height = headerView.getHeight();
                    int y = bottom < height ? bottom - height : 0;
                    int alpha = bottom < height ? 255 * (height + y) / height : 255;
                    adapter.configurePinnedHeader(headerView, position, alpha);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerViewWidth, headerViewHeight + y);
                    }
                    headerViewVisible = true;
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerViewWidth = headerView.getMeasuredWidth();
            headerViewHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerViewWidth, headerViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerViewVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
