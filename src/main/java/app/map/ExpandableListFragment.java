/*
 * Base for fragments that show a paged list in an AmazingExpandableListView, with the same
 * no-network dialog and page check as the flat list fragment. onCreateView inflates the layout and
 * wires the loading view and single choice mode; onActivityCreated then makes the loading view
 * visible, relying on expandableListView having been set earlier. Subclasses supply an
 * ExpandablePagedAdapter whose groups are the items of a page.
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

import app.widget.SectionedExpandableAdapter;
import it.zalledor.android.widget.AmazingExpandableListView;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public abstract class ExpandableListFragment extends SherlockFragment {

	public AmazingExpandableListView expandableListView;
	public ExpandablePagedAdapter<?> adapter = null;

	/**
	 * The wireless settings button opens the system settings screen and close only cancels the
	 * dialog; an exception while building or showing it is printed and swallowed.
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

	/**
	 * Rounds totalCount divided by the page size up and compares the result with tmpPage. For
	 * example, 41 items at 20 per page give 3 pages, so pages 1 and 2 have more after them and
	 * page 3 does not.
	 */
	public boolean hasMorePages(int totalCount, int tmpPage) {
		int pageSize = getActivity().getApplicationContext().getResources()
				.getInteger(R.integer.parameters__page_size);
		return ((Double) Math.ceil((double) totalCount / (double) pageSize) > tmpPage) ? true
				: false;
	}
	
	/**
	 * Each item is one group; group and child ids are always 0 and hasStableIds is false, so
	 * positions are the only identity. Sections are stubbed out and every child is selectable.
	 */
	public abstract class ExpandablePagedAdapter<T> extends SectionedExpandableAdapter {

		public ArrayList<T> items = null;

		@Override
		public Object getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@SuppressWarnings("unchecked")
		public ExpandablePagedAdapter(Pair<Integer, ArrayList<T>> mPairs) {

			// Copies the page list, so appending to items later leaves the caller's list
			// unchanged.
			items = new ArrayList<T>((ArrayList<T>) mPairs.second);
			mPairs.first.intValue();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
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
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void updateHeader(View headerView, int groupPosition,
				int childPosition) {
		}
	}

	/**
	 * Reports a loaded page together with the total page count and that page's result.
	 */
	public interface PageLoadCallback<T> {

		void onPageLoaded(int page, int totalPages, T result);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Makes the loading view visible once the activity exists; onCreateView leaves it as the
		// layout sets it.
		expandableListView.getLoadingView().setVisibility(View.VISIBLE);
	}
	
	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View theView = inflater.inflate(R.layout.amazing_expandable_list_view,
				null);

		expandableListView = (AmazingExpandableListView) theView
				.findViewById(R.id.amazing_expandable_list_view__list);
		expandableListView.setLoadingView(inflater.inflate(R.layout.loading_view, null));
		expandableListView.setChoiceMode(AmazingExpandableListView.CHOICE_MODE_SINGLE);
		
		return theView;
	}
}
