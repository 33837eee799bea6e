/*
 * Expandable list that requires a sectioned adapter, wires itself as that adapter's callback and
 * scroll listener, and draws an optional pinned header over its rows. Measurement sizes the
 * header, layout positions it and asks the adapter for its state, and dispatchDraw paints it last.
 * Scroll start and end callbacks from the adapter remove and re-add an optional loading footer.
 */
package it.zalledor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.widget.SectionedExpandableAdapter;

public class AmazingExpandableListView extends ExpandableListView implements SectionedExpandableAdapter.Callbacks {
	public View pinnedHeaderView;
	public SectionedExpandableAdapter adapter;
	public int pinnedHeaderWidth;
	public int pinnedHeaderHeight;
	public boolean pinnedHeaderVisible;
	public View loadingView;
	public boolean footerAdded = false;

	public AmazingExpandableListView(Context context) {
		super(context);
	}

	public AmazingExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AmazingExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (!(adapter instanceof SectionedExpandableAdapter)) {
			throw new IllegalArgumentException(SectionedExpandableAdapter.class.getSimpleName() + " must use adapter of type "
					+ SectionedExpandableAdapter.class.getSimpleName());
		}
		// Detach the old adapter so it stops calling back into this view and receiving scroll
		// events.
		if (this.adapter != null) {
			this.adapter.callbacks = null;
			setOnScrollListener(null);
		}
		// set the adapter
		this.adapter = (SectionedExpandableAdapter) adapter;
		this.adapter.callbacks = this;
		setOnScrollListener(this.adapter);

		View fakeView = new View(getContext()); // temporary footer, added before and removed after setAdapter
		// A footer present during super.setAdapter makes the list wrap the adapter in one that
		// supports footers, so loadingView can be added later.
		super.addFooterView(fakeView);

		super.setAdapter(adapter);

		super.removeFooterView(fakeView);
	}

	@Override
	public void onScrollStarted() {
		if (this.loadingView != null) {
			removeFooterView(this.loadingView);
		}
		footerAdded = false;
	}

	/**
	 * Positions the pinned header for the first visible list position according to the adapter's
	 * header state; nothing happens without a header view.
	 */
	public void updatePinnedHeader(int firstVisibleGroupPos) {
		if (pinnedHeaderView == null) {
			return;
		}

		// state 0: no pinned header, 1: header at the top,
		// 2: header may be pushed up by the first visible child
		switch (adapter.getHeaderState(firstVisibleGroupPos)) {
		case 0:
			pinnedHeaderVisible = false;
			break;
		case 1:
			adapter.updateHeader(pinnedHeaderView, firstVisibleGroupPos, 0xff);
			// Re-layout only when the top actually moved, avoiding a layout pass on every scroll
			// frame.
			if (pinnedHeaderView.getTop() != 0) {
				pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			}
			pinnedHeaderVisible = true;
			break;
		case 2:
			View view = getChildAt(0);
			if (view == null) {
				return;
			}

			// bottom is based on the first visible list item
			int bottom = view.getBottom();
			int headerHeight = pinnedHeaderView.getHeight();
			int y;
			int alpha;
			// is the header being pushed up?
			if (bottom < headerHeight) {
				// Example: first child bottom 30 px and header 50 px give y = -20, so the header
				// slides 20 px up, and alpha = (50 - 20) * 255 / 50 = 153.
				y = (bottom - headerHeight);
				alpha = ((headerHeight + y) * 255) / headerHeight;
			} else {
				y = 0;
				alpha = 0xff;
			}
			adapter.updateHeader(pinnedHeaderView, firstVisibleGroupPos, alpha);

			if (pinnedHeaderView.getTop() != y) {
				pinnedHeaderView.layout(0, y, pinnedHeaderWidth, y + pinnedHeaderHeight);
			}
			pinnedHeaderVisible = true;
			break;
		}
	}

	@Override
	public ExpandableListAdapter getExpandableListAdapter() {
		return adapter;
	}

	@Override
	public void onScrollEnded() {
		// footerAdded keeps loadingView from being added twice across repeated scroll-end
		// callbacks; onScrollStarted clears it.
		if (!footerAdded) {
			if (loadingView != null) {
				addFooterView(loadingView);
				footerAdded = true;
			}
		}
	}

	public View getLoadingView() {
		return loadingView;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		final View header = pinnedHeaderView;
		if (header != null) {
			header.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View header = pinnedHeaderView;
		if (header != null) {
			// The header is measured with the list's own specs; the stored size is what onLayout
			// and updatePinnedHeader lay it out with.
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
			this.pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			this.pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		if (pinnedHeaderView != null) {
			// Fading edges are switched off while a header is set; clearing the header hides it,
			// and requestLayout re-measures either way.
			setFadingEdgeLength(0);
		} else {
			pinnedHeaderVisible = false;
		}
		requestLayout();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after super so the header paints over the list rows.
		if (pinnedHeaderVisible) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
}
