// Stand-in for com.foound.widget.AmazingAdapter of the AmazingListView library (not served on Maven Central).
// A list adapter that loads its items page by page (the list asks for the next page when its last row is shown)
// and binds section headers; AmazingListView pins the header of the first visible row. Only the members the app uses.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    /** States of the pinned header for a first visible row (getPinnedHeaderState). */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    interface HasMorePagesListener {
        void noMorePages();

        void mayHaveMorePages();
    }

    /** The last page loaded; the next request asks for page + 1. */
    private int page = 1;
    private int initialPage = 1;
    private boolean automaticNextPageLoading = false;
    private HasMorePagesListener hasMorePagesListener;

    void setHasMorePagesListener(HasMorePagesListener hasMorePagesListener) {
        this.hasMorePagesListener = hasMorePagesListener;
    }

    /** The page that resetPage() goes back to. */
    public void setInitialPage(int initialPage) {
        this.initialPage = initialPage;
    }

    public void resetPage() {
        page = initialPage;
    }

    /** One more page is loaded (its items were added to the adapter just before). */
    public void nextPage() {
        page++;
    }

    /** More pages may follow: the list shows its loading view and asks for the next page at its last row. */
    public void notifyMayHaveMorePages() {
        automaticNextPageLoading = true;
        if (hasMorePagesListener != null) {
            hasMorePagesListener.mayHaveMorePages();
        }
    }

    /** The last page is loaded: the loading view goes and no more pages are asked for. */
    public void notifyNoMorePages() {
        automaticNextPageLoading = false;
        if (hasMorePagesListener != null) {
            hasMorePagesListener.noMorePages();
        }
    }

    /** Gone without rows; pushed up when the row is the last of its section; else visible. */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        int nextSectionStart = getPositionForSection(getSectionForPosition(position) + 1);
        if (nextSectionStart != -1 && position == nextSectionStart - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        if (automaticNextPageLoading && position == getCount() - 1) {
            onNextPageRequested(page + 1);
        }
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Loads the given page; the adapter then adds its items, calls nextPage() and tells whether more follow. */
    protected abstract void onNextPageRequested(int page);

    /** Shows or hides the section header inside the row (shown on the first row of each section). */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Fills the pinned header for the first visible row; alpha runs from 0 to 255 while it is pushed up. */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
