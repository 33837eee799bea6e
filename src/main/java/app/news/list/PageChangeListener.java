package app.news.list;

import androidx.viewpager.widget.ViewPager;

import app.data.MapDataCache;

/**
 * Keeps MapDataCache.news.selected in step with the pager and reports the page and count to the
 * fragment's listener.
 */
public class PageChangeListener implements ViewPager.i {
	private final NewsDetailFragment fragment;
	
	public PageChangeListener(NewsDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void a(int state) {
		
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
		final int oldPosition = position;
		// The position is checked against the loaded list, because the pager count (items.first)
		// can exceed the list size.
		if(fragment.pageListener != null && position < MapDataCache.getInstance().news.items.second.size()) {
			fragment.pageListener.onPageChanged(oldPosition, MapDataCache.getInstance().news.items.first);
			MapDataCache.getInstance().news.selected = MapDataCache.getInstance().news.items.second.get(oldPosition);
		}
	}

	@Override
	public void b(int position) {
		
	}

}
