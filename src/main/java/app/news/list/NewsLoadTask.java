/*
 * Loads one news article for one pager page and, back on the UI thread, swaps the page's loading
 * view for its content. On success it binds the article through the adapter, attaches the page to
 * the pager and stores the full article in the cached list at that position. On a null result it
 * asks the fragment to show the no-network dialog.
 */
package app.news.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.data.remote.NewsDetailsLoadTask;

import it.zalledor.free2move.business.news.News;
import it.zalledor.temporealeataf.R;

public class NewsLoadTask extends NewsDetailsLoadTask {
	private final NewsDetailFragment.NewsPagerAdapter parentAdapter;
	private final int position;
	public final View itemView;
	private final ViewGroup container;
	
	public NewsLoadTask(NewsDetailFragment.NewsPagerAdapter parentAdapter, String newsId,
			LatLng location, String newsUrl, boolean usePost,
			String authenticationPassword, View itemView, ViewGroup container, int position) {
		// The first five arguments go to NewsDetailsLoadTask; the rest are kept for onPostExecute.
		super(newsId, location, newsUrl, usePost, authenticationPassword);
		
		this.parentAdapter = parentAdapter;
		this.itemView = itemView;
		this.container = container;
		this.position = position;
	}

	@Override
	public void onPostExecute(News news) {
		if(((LinearLayout) itemView.
				findViewById(R.id.news_details_view__loading)) != null)
		((LinearLayout) itemView.
				findViewById(R.id.news_details_view__loading)).setVisibility(View.GONE); 
		if(((RelativeLayout) itemView.
				findViewById(R.id.news_details_view__root)) != null)
		((RelativeLayout) itemView.
				findViewById(R.id.news_details_view__root)).setVisibility(View.VISIBLE);
		
		if(news != null) {
			parentAdapter.bindNews(itemView, news);
			((ViewPager)container).addView(itemView);
			// The size check skips positions past the loaded list, where instantiateItem passed a
			// null id. The loaded article replaces the list entry, so PageChangeListener later
			// makes the full article current.
			if(MapDataCache.getInstance().news.result.second.size() > position)
				MapDataCache.getInstance().news.result.second.set(position, news);
		}
		else
			parentAdapter.getFragment().showNoNetworkDialog();
	}

}
