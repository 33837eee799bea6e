/*
 * Shows one news article full screen on single-pane layouts, taking the current article and the
 * cached article list from MapDataCache. On two-pane layouts it finishes at once, because there
 * NewsHome hosts the detail pane itself. A NewsDetailFragment fills the main container with this
 * activity as its page listener, so paging keeps the subtitle showing position/total.
 */
package it.zalledor.free2move.news;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;

import app.map.BaseMapActivity;
import app.data.MapDataCache;
import app.news.list.NewsDetailFragment;

import it.zalledor.temporealeataf.R;

public class ArticleActivity extends BaseMapActivity implements NewsDetailFragment.OnPageChangedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.has_two_panes)) {
			finish();
		} else {
			this.setContentView(R.layout.main_layout);
			// The subtitle is the 1-based index of news.current over result.first. For example,
			// index 2 with result.first 10 shows "3/10", and an article not in the list makes
			// indexOf return -1, which shows "0/10".
			updateSubtitle(MapDataCache.getInstance().news.result
					.second.indexOf(MapDataCache.getInstance().news.current) + 1,
							MapDataCache.getInstance().news.result.first.intValue());
			getSupportActionBar().setIcon(R.drawable.news);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			updateView();
		}
	}

	@Override
	public void updateView() {
		// Any existing fragment is removed in its own transaction before a fresh one is put in its
		// place.
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
			androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.remove(getSupportFragmentManager().findFragmentById(
					R.id.main_layout__main));
			t.commit();
		}
		NewsDetailFragment f = new NewsDetailFragment();
		f.pageListener = this;
		androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.main_layout__main, f);
		t.commit();
	}

	@Override
	public void onPageChanged(int position, int totalElements) {
		// Pages arrive 0-based, so page 4 of 12 shows as "5/12".
		updateSubtitle(position + 1, totalElements);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addBaseItems(menu);
		addActionItems(menu);
		return true;
	}

	public final void updateSubtitle(int position, int total) {
		// There is no action bar to label before one exists, so nothing is set in that case.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setSubtitle(
					String.format("%d/%d", position, total));
		}
	}

}
