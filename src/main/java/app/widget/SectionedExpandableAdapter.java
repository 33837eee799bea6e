/*
 * Base class for expandable list adapters that also listen to scrolling. Subclasses build group
 * and child views through the Impl methods. When the last group row is built while isBusy is true,
 * it asks the subclass to preload a group. onScrollStarted and onScrollEnded set isBusy and pass
 * the event on to callbacks. onScroll keeps the pinned header of an AmazingExpandableListView in
 * step. Every subclass must also be an ExpandableListFragment.ExpandablePagedAdapter, because this
 * is cast to that type.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

import app.map.ExpandableListFragment;

import it.zalledor.android.widget.AmazingExpandableListView;

public abstract class SectionedExpandableAdapter extends BaseExpandableListAdapter implements SectionIndexer, AbsListView.OnScrollListener {
	/**
	 * The group index passed to onGroupPreloaded is one more than this, so 2 with the initial
	 * value. Nothing here changes it.
	 */
	public int preloadIndex = 1;
	
	public interface Callbacks {
		void onScrollEnded();
		void onScrollStarted();
	}
	
	public Callbacks callbacks;
	
	/**
	 * Returns 0 for a negative position or when there are no groups, and 1 for any other position.
	 * The cast below throws if this adapter is not an ExpandablePagedAdapter.
	 */
	public int getHeaderState(int groupPosition) {
		
		if ((groupPosition < 0) || (getGroupCount() == 0))
			return 0;

		ExpandableListFragment.ExpandablePagedAdapter list = (ExpandableListFragment.ExpandablePagedAdapter) this;

		if ((groupPosition == -1))
			return 2;
		else
			return 1;
	}
	
	public abstract void updateHeader(View v, int count, int mode);
	
	public int mode = 1;
	
	/**
	 * Set and cleared only by onScrollStarted and onScrollEnded, not by onScrollStateChanged.
	 */
	public boolean isBusy = false;
	
	public abstract View getChildViewImpl(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	public abstract View getGroupViewImpl(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent);

	/**
	 * Marks scrolling as started, so a last-row render can trigger a preload, then tells callbacks
	 * if any are set.
	 */
	public void onScrollStarted() { 
		isBusy = true; 
		if (this.callbacks != null)
			this.callbacks.onScrollStarted();
	}
	/**
	 * Clears the flag, so rendering the last row no longer triggers a preload, then tells
	 * callbacks.
	 */
	public void onScrollEnded() { 
		isBusy = false; 	
		if (this.callbacks != null)
			this.callbacks.onScrollEnded();
	}
	
	public abstract void onGroupPreloaded(int groupIndex);
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View retval = getChildViewImpl(groupPosition, childPosition, isLastChild, convertView, parent);

		return retval;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View retval = getGroupViewImpl(groupPosition, isExpanded, convertView, parent);
		// For example, with 10 groups, building group 9 while busy calls
		// onGroupPreloaded(preloadIndex + 1).
		if (groupPosition == this.getGroupCount() - 1) { //last row is being rendered 
			if (this.isBusy)
				this.onGroupPreloaded(preloadIndex + 1);
		}
		ExpandableListFragment.ExpandablePagedAdapter list = (ExpandableListFragment.ExpandablePagedAdapter) this;
		return retval;
	}

	/**
	 * Empty; the busy flag is driven only by explicit onScrollStarted and onScrollEnded calls.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only this list type has a pinned header to move to the first visible item.
		if (view instanceof AmazingExpandableListView) {
			AmazingExpandableListView expView = (AmazingExpandableListView) view;
			expView.updatePinnedHeader(firstVisibleItem);
		}
	}

}
