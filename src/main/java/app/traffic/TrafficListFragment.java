/*
 * Lists traffic incidents around a chosen point, grouped into distance bands with a pinned header,
 * and loads further pages as the user scrolls. On creation it either rebuilds the list from the
 * incidents already kept in MapDataCache or starts a TrafficLoadTask for page 1. Each later page
 * comes from an anonymous TrafficIncidentTask whose items are appended to both the adapter and the
 * cache, so a recreated fragment can restore every loaded page. Clicking an incident either
 * reports it to a selection listener in two-pane layouts or opens a feedback dialog, whose JSON
 * reply comes back through onJsonResponse.
 */
package app.traffic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import app.data.JsonListener;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.map.AmazingListFragment;
import app.map.AppState;
import app.map.task.traffic.TrafficIncidentTask;

import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class TrafficListFragment extends AmazingListFragment implements  JsonListener {
	
	/**
	 * Only the latest load task, initial or paged, is kept here; starting a page load replaces it,
	 * and onDestroy cancels whatever it holds.
	 */
	public TrafficIncidentTask feedbackTask;
	
	/**
	 * Used only in two-pane layouts; when null, clicks there neither update the cache nor notify
	 * anyone.
	 */
	public PoiListener<Traffic> selectionListener = null;

	public Traffic selectedTraffic = null;

	/**
	 * Receives the first page of results from TrafficLoadTask, reported with page index 0.
	 */
	public ResultListener<Traffic> pageListener = null;

	
	 public class TrafficSectionAdapter extends ListPagedAdapter<Traffic> {
		 
		
		 /**
		  * Centre point sent with every next-page request, so later pages are measured from the
		  * same place as the first.
		  */
		 public LatLng userLocation = null;
		 
		 
		@Override
		public void onNextPageRequested(int pageIndex) {
				
				// A page request still running is cancelled without interrupting it before the new
				// one starts.
				TrafficIncidentTask task = TrafficListFragment.this.feedbackTask;
				if (task != null) {
					task.cancel(false);
				}
			
				task = new TrafficIncidentTask(AppState
						.getInstance(getActivity()).getCurrentCity().bounds,
						AppState.getInstance(getActivity()).getCurrentCity()
								.getService("PagedTraffics").url, userLocation,
								pageIndex, getActivity().getResources()
								.getInteger(R.integer.parameters__page_size), 
								true, 511,
								getResources().getBoolean(R.bool.parameters__use_post_method),
								app.gms.parcel.MapHelper.hashWithTimeBucket(TrafficListFragment.this
										.getString(R.string.parameters__authentication_password)))

				{
					@Override
					public void onPostExecute(Pair<Integer, ArrayList<Traffic>> output) {
						Pair<Integer, ArrayList<Traffic>> result = (Pair<Integer, ArrayList<Traffic>>) output;

						// A null result means the page could not be loaded and shows the
						// no-network dialog; a cancelled task skips adding items, so an outdated
						// page is not appended.
						if (result != null) {
								
								TrafficListFragment.getAdapter(TrafficListFragment.this).notifyDataSetChanged();
								
								if (!isCancelled()) {
										TrafficSectionAdapter.this.items.addAll(result.second);
										// Appending to the cached list as well lets
										// onActivityCreated later count these items as loaded
										// pages.
										MapDataCache.getInstance().traffic.result.second.addAll(result.second);
										TrafficSectionAdapter.this.nextPage();
										TrafficListFragment.this.listView.requestLayout();

										// Whether more pages exist is decided from the count
										// returned with the page and the index just loaded.
										if (TrafficListFragment.this.hasMorePages(result.first, pageIndex)) {
											
											TrafficListFragment.this.listView.getLoadingView()
												.setVisibility(View.VISIBLE);
											
											TrafficSectionAdapter.this.notifyMayHaveMorePages();

										} else {

											TrafficSectionAdapter.this.notifyNoMorePages();
										}
								}
						}
						else {
							TrafficListFragment.showLoadError(TrafficListFragment.this);
						}
					}

					
				};

			TrafficListFragment.this.feedbackTask = task;
			
			task.execute();
		}
		
		
		@Override 
		public void bindSectionHeader(View view, int position, boolean checked) {
				
				 // A checked row opens a new band and shows its header; other rows hide the header
				 // view. The open-ended last band, whose upper bound is Integer.MAX_VALUE, uses
				 // the last-header format with only its lower bound; every other band shows both
				 // bounds, each followed by the metres unit.
				 if(checked) {
					 	view
					 	.findViewById(R.id.base_endless_item_header__header)
					 	.setVisibility(View.VISIBLE);
					 	
					 	((TextView) view.findViewById(R.id.base_endless_item_header__header))
					 			.setText(getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE ?
								String.format(TrafficListFragment.this
										.getString(R.string.global__list_last_header),
										getSections()[getSectionForPosition(position)].first, 
										TrafficListFragment.this
										.getString(R.string.preferences__decimal_system_meters)) :
								String.format(TrafficListFragment.this
										.getString(R.string.global__list_header),
										getSections()[getSectionForPosition(position)].first, 
										TrafficListFragment.this
										.getString(R.string.preferences__decimal_system_meters),
										getSections()[getSectionForPosition(position)].second, 
										TrafficListFragment.this
										.getString(R.string.preferences__decimal_system_meters))
						);
					 	
				} else {
					
					view
				 	.findViewById(R.id.base_endless_item_header__header)
				 	.setVisibility(View.GONE);
				}
		}
				
		 /**
		  * Gives the pinned header the same text as the header of the band holding this position.
		  */
		 @Override 
		 public void configurePinnedHeader(View view, int position, int idx) {
			 
			 ((TextView) view)
			 .setText(getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE ?
						String.format(TrafficListFragment.this
								.getString(R.string.global__list_last_header),
								getSections()[getSectionForPosition(position)].first, 
								TrafficListFragment.this
								.getString(R.string.preferences__decimal_system_meters)) :
						String.format(TrafficListFragment.this
								.getString(R.string.global__list_header),
								getSections()[getSectionForPosition(position)].first, 
								TrafficListFragment.this
								.getString(R.string.preferences__decimal_system_meters),
								getSections()[getSectionForPosition(position)].second, 
								TrafficListFragment.this
								.getString(R.string.preferences__decimal_system_meters))
				);
		 }
		 
		 @Override
		 public int getPositionForSection(int section) {
			 
			 // The section index is clamped into range. The result is the first item inside that
			 // band (lower bound inclusive), or 0 if no item is.
			 int result = 0;
		     if (section < 0)
		            section = 0;
		     if (section >= getSections().length)
		            section = getSections().length - 1;


		     for (int i=0;i<items.size();i++) {
		    
			    	 if(items.get(i).getDistance() >= getSections()[section].first &&
			    			 items.get(i).getDistance() < getSections()[section].second) {
			    		
			    		 result = i;
			    		 break;
			    	 } 
		     }
		     
		     return result;
			}
		 
		/**
		 * The lower bound is inclusive and the upper bound exclusive, so a distance equal to a
		 * band edge belongs to the band that starts there.
		 */
		@Override
		public int getSectionForPosition(int position) {
			
			// Falls back to band 0 when no band matches, for example a negative distance.
			int result = 0;
			 
			 for (int i=0;i<getSections().length;i++) {
			    	   
				    	 if(items.get(position).getDistance() >= getSections()[i].first &&
				    			 items.get(position).getDistance() < getSections()[i].second) {
				    		
				    		 result = i;
				    		 break;
				    	 } 
			     }
		     
		     return result;
		
		}
		
		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			
			View view;

			if (convertView == null) {
				// A row view is inflated only when there is none to reuse.
				view = getActivity().getLayoutInflater().inflate(
						R.layout.poi_endless_item, null);
			} else {
				view = convertView;
			}
			
			TextView stopName = (TextView) view
				.findViewById(R.id.poi_endless_item__stop);
			TextView stopDistance = (TextView) view
				.findViewById(R.id.poi_endless_item__distance);

			Traffic poi = items.get(position);

			stopName.setText(poi.getDescription());

			// A distance of exactly 0 hides the distance text.
			if (poi.getDistance() == 0) {
				stopDistance.setVisibility(View.GONE);
			} else {
				stopDistance.setVisibility(View.VISIBLE);
				String distance;

				// Distances over 1000 are shown in kilometres with the resource decimal pattern,
				// so 2500 becomes 2500 / 1000.0 = 2.5 formatted by that pattern; 1000 or less is
				// truncated to whole metres, so 1000 stays "1000" in metres.
				if (poi.getDistance() > 1000) {
					DecimalFormat format = (DecimalFormat) NumberFormat
							.getNumberInstance(Locale.getDefault());
					format.applyPattern(TrafficListFragment.this
							.getString(R.string.parameters__decimal_pattern));

					distance = String.format(TrafficListFragment.this
						.getString(R.string.global__list_poi_distance), 
							 	format.format(poi.getDistance() / 1000.0), 
							 	TrafficListFragment.this
									.getString(R.string.preferences__decimal_system_kilometers));

				} else {

					distance = String.format(TrafficListFragment.this
							.getString(R.string.global__list_poi_distance), 
						 	(int) poi.getDistance(),
						 	TrafficListFragment.this
								.getString(R.string.preferences__decimal_system_meters));
				}

				stopDistance.setText(distance);
			}

			return view;
		}

		/**
		 * Keeps userLocation as the centre for onNextPageRequested.
		 */
		public TrafficSectionAdapter(Pair<Integer, ArrayList<Traffic>> result, LatLng userLocation) {

			super(result);
			this.userLocation = userLocation;

		}
		
		@Override
		public RadiusSection[] getSections() {

			// Bands are rebuilt from resources on every call. With values 500, 1000 and 2000 the
			// result is [0,500), [500,1000), [1000,2000) and [2000, Integer.MAX_VALUE), one more
			// band than there are values; at least one value must exist, since radiusArray[0] is
			// read directly.
			String[] radiusArray = getResources()
					.getStringArray(R.array.preferences__traffic_radius_values);

			RadiusSection[] sections = new RadiusSection[radiusArray.length + 1];

			sections[0] = new RadiusSection(0, Integer.valueOf(radiusArray[0]));

			for (int i = 0; i < radiusArray.length - 1; i++) {
				sections[i + 1] = new RadiusSection(Integer.valueOf(radiusArray[i]),
						Integer.valueOf(radiusArray[i + 1]));
			}

			sections[sections.length - 1] = new RadiusSection(
					Integer.valueOf(radiusArray[radiusArray.length - 1]),
					Integer.MAX_VALUE);

			return sections;
		}

	}

	/**
	 * showLoadError and showNoResults both open the same no-network dialog; the load tasks call
	 * them through these static helpers.
	 */
	public static void showLoadError(TrafficListFragment fragment) {
		
		fragment.showNoNetworkDialog();
	}

	/**
	 * Lets the paged task and TrafficLoadTask reach the fragment's adapter and list view.
	 */
	public static AmazingListFragment.ListPagedAdapter getAdapter(TrafficListFragment fragment) {

		return fragment.adapter;

	}

	public static AmazingListView getListView(TrafficListFragment fragment) {

		return fragment.listView;

	}

	public static void showNoResults(TrafficListFragment fragment) {

		fragment.showNoNetworkDialog();
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);

		// Cached incidents are reused only when the cache holds a non-empty list; otherwise a
		// fresh first page is requested.
		if (MapDataCache.getInstance().traffic.result != null && 
				MapDataCache.getInstance().traffic.result.second != null &&
				MapDataCache.getInstance().traffic.result.second.size() != 0) {
			
			Pair<Integer, ArrayList<Traffic>> result = MapDataCache.getInstance().traffic.result;
			
			
			LatLng center = AppState
				.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			
			
			// The cached items are counted as whole pages, rounding up: 25 items with a page size
			// of 10 give ceil(2.5) = 3 pages, so paging resumes after page 3.
			int numberOfPages = (int) Math.ceil((double) result.second.size()
						/ Double.valueOf(getActivity().getResources()
								.getInteger(R.integer.parameters__page_size)));
			
			
			adapter =  new TrafficSectionAdapter(result, center);
			
			// Start the paging from the pages already cached
			com.foound.widget.AmazingAdapter pagedAdapter = adapter;
			pagedAdapter.setInitialPage(numberOfPages);
			pagedAdapter.resetPage();
			
			listView.setAdapter(pagedAdapter);

			final LayoutInflater inflater = LayoutInflater
					.from(getActivity());

			listView.setPinnedHeaderView(inflater.inflate(
					R.layout.base_endless_item_header, listView, false));

			if (hasMorePages(result.first, numberOfPages)) {
					
					adapter.notifyMayHaveMorePages();
			} else {
					
					adapter.notifyNoMorePages();
			}
			
			// The previous selection is highlighted again only in two-pane layouts, where the map
			// beside the list shows it.
			if(MapDataCache.getInstance().traffic.current != null &&
				getResources().getBoolean(R.bool.has_two_panes)) {
				
				highlightSelected();
			}
				
		} else {
			
			// Without a selected point there is no centre, so nothing is loaded and the list stays
			// empty.
			if(AppState
					.getInstance(getActivity().getApplicationContext())
					.selectedPoi != null) {
				
				LatLng latLng = AppState
						.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			
				// The cache is cleared before the first page loads, so earlier incidents are not
				// mixed with the new results.
				MapDataCache.getInstance().traffic.clearResult();
				
				feedbackTask = new TrafficLoadTask(this,  
						AppState
							.getInstance(getActivity())
							.getCurrentCity().bounds,
							AppState
							.getInstance(getActivity())
							.getCurrentCity().getService("PagedTraffics").url,
							latLng, 1,
							getActivity().getResources().getInteger(R.integer.parameters__page_size),
							true, 511,
							getResources().getBoolean(R.bool.parameters__use_post_method),
							app.gms.parcel.MapHelper.hashWithTimeBucket(TrafficListFragment.this
									.getString(R.string.parameters__authentication_password)));
					
				feedbackTask.execute();
			}
		}
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedTraffic = (Traffic) parent.getItemAtPosition(position);

				if (getResources().getBoolean(R.bool.has_two_panes)) {

					if (selectionListener != null) {

						MapDataCache.getInstance().traffic.current = 
								selectedTraffic;

						selectionListener.onPoiSelected(selectedTraffic);

					}

				} else {
					
					// The feedback dialog opens only when the current city offers a
					// "TrafficQualityFeedback" service; otherwise a click in one-pane layouts does
					// nothing.
					if(AppState
						.getInstance(getActivity())
						.getCurrentCity().getService("TrafficQualityFeedback") != null) {

						// The incident id is passed to the dialog under the "CALLING_ACTIVITY"
						// key, and this fragment receives the feedback reply.
						FeedbackDialogFragment dialog = new FeedbackDialogFragment();

						Bundle args = new Bundle();

						args.putString("CALLING_ACTIVITY", selectedTraffic.getId());

						dialog.setArguments(args);

						dialog.show(getActivity().getSupportFragmentManager(), FeedbackDialogFragment.class.getName());

						dialog.feedbackListener = TrafficListFragment.this;
					}

				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {

		// The task is cancelled with interruption allowed, since the fragment is going away.
		if(feedbackTask != null) {
			feedbackTask.cancel(true);
		}

		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void highlightSelected() {

		// The current incident is found by its position in the cached list, which matches the
		// adapter rows because pages are appended to both in the same order.
		int index = MapDataCache.getInstance().traffic.result.second
				.indexOf(MapDataCache.getInstance().traffic.current);

		listView.setItemChecked(index, true);
		
		// Scrolling to the row before the selection keeps one row visible above it; an index of 0
		// or less leaves the scroll position alone.
		if (index > 0) {
			
			listView.setSelection(index - 1);
		}
	}

	@Override
	public void onJsonResponse(JSONObject jObj) {

		// The reply may arrive after the fragment is detached, in which case no activity exists
		// and the toast is skipped; otherwise the toast is posted to the UI thread.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {

					// The "SendTmdataFeedbackResult" flag picks between the sent and not-sent
					// messages.
					Boolean result = jObj.getBoolean("SendTmdataFeedbackResult");

					String text;

					if (result) {

						text = activity.getString(R.string.global__feedback_sent);

					} else {

						text = activity.getString(R.string.global__feedback_not_sent);

					}

					Toast.makeText(activity,
							text, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {

					// A failed request, or a key that is missing or not a boolean, shows the not-sent toast.
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.global__feedback_not_sent), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * A distance band as a pair of bounds: first is the inclusive lower bound and second the
	 * exclusive upper bound, with Integer.MAX_VALUE marking the open-ended last band.
	 */
	public class RadiusSection extends Pair<Integer, Integer>{


		public RadiusSection(Integer first, Integer second) {
			
			super(first, second);
			
		}
		
		
	}

}
