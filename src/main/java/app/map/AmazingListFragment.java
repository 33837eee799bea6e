/*
 * Base for fragments that show a paged list in an AmazingListView with a loading indicator.
 * onCreateView inflates the layout, wires the loading view and single choice mode, and
 * onActivityCreated relies on listView having been set there. Subclasses supply a ListPagedAdapter
 * built from a pair of total count and first-page items, and use hasMorePages to decide whether to
 * load the next page.
 */
package app.map;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.foound.widget.AmazingListView;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public abstract class AmazingListFragment extends SherlockFragment {

	public AmazingListView listView;
	public ListPagedAdapter<?> adapter = null;

	// Other names under which the subclasses show the no-network dialog.
	public void onLoadFailed() { showNoNetworkDialog(); }
	public void showLoadError() { showNoNetworkDialog(); }

	/**
	 * Offers one button that opens the system wireless settings and a close button that only
	 * cancels the dialog. Any exception while building or showing it is printed and swallowed, so
	 * no dialog appears in that case.
	 */
	public void showNoNetworkDialog() {

		try {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),
					R.style.AppTheme_Dialog_Alert_F2m);
			builder.setMessage(getString(R.string.global__no_network_connection));
			builder.setPositiveButton(R.string.global__wireless_settings,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
			builder.setNegativeButton(R.string.global__close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Shows the loading view again once the activity exists; listView is set in onCreateView,
		// which runs before this callback.
		listView.getLoadingView().setVisibility(View.VISIBLE);
	}
	
	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View theView = inflater.inflate(R.layout.amazing_list_view,
				null);

		listView = (AmazingListView) theView
				.findViewById(R.id.amazing_list_view__list);
		listView.setLoadingView(inflater.inflate(R.layout.loading_view, null));
		listView.setChoiceMode(AmazingListView.CHOICE_MODE_SINGLE);
		listView.getLoadingView().setVisibility(View.VISIBLE);
		
		return theView;
	}
	
	/**
	 * Compares the page count, totalCount divided by the page size and rounded up, with tmpPage.
	 * For example, 45 items at a page size of 20 give 3 pages, so tmpPage 2 returns true and
	 * tmpPage 3 returns false; a totalCount of 0 returns false for any non-negative page.
	 */
	public boolean hasMorePages(int totalCount, int tmpPage) {
		int pageSize = getActivity().getApplicationContext().getResources()
				.getInteger(R.integer.parameters__page_size);
		return ((Double) Math.ceil((double) totalCount / (double) pageSize) > tmpPage) ? true
				: false;
	}
	
	/**
	 * Being an inner class, each instance is tied to its fragment. Sections and pinned headers are
	 * stubbed out, leaving a flat list whose item ids are its positions.
	 */
	public abstract class ListPagedAdapter<T> extends com.foound.widget.AmazingAdapter {

		public ArrayList<T> items = null;
		public int totalCount = 0;

		@SuppressWarnings("unchecked")
		public ListPagedAdapter(Pair<Integer, ArrayList<T>> mPairs) {

			// Copies the page list into a new list, so later additions to items leave the caller's
			// list unchanged, and keeps the pair's first value as totalCount.
			items = new ArrayList<T>((ArrayList<T>) mPairs.second);
			totalCount = mPairs.first;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public void bindSectionHeader(View view, int arg2, boolean isChecked) {
		}

		@Override
		public void configurePinnedHeader(View view, int position, int id) {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public T getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
