package app.news.list;

import androidx.viewpager.widget.ViewPager;

import app.data.MapDataCache;

/**
 * Keeps MapDataCache.news.current in step with the pager and reports the page and count to the
 * fragment's listener.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final NewsDetailFragment fragment;
	
	public PageChangeListener(NewsDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		final int oldPosition = position;
		// The position is checked against the loaded list, because the pager count (result.first)
		// can exceed the list size.
		if(positionOffset == 0f && fragment.pageListener != null && position < MapDataCache.getInstance().news.result.second.size()) {
			fragment.pageListener.onPageChanged(oldPosition, MapDataCache.getInstance().news.result.first);
			MapDataCache.getInstance().news.current = MapDataCache.getInstance().news.result.second.get(oldPosition);
		}
	}

	@Override
	public void onPageSelected(int position) {
		
	}

}
