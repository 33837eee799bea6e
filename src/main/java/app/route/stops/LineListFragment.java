/*
 * Shows the current city's transit lines as an expandable list, one group per line with its routes
 * as children, plus an action-bar search box with voice input. onActivityCreated picks a source
 * from MapDataCache: it redisplays a cached page, loads routes for a cached line through
 * RouteLoadTask, or fetches page 1 through LinesPageTask; LineExpandableAdapter fetches later
 * pages through LineQuery in onGroupPreloaded. Typed text drives a LineListTask that fills the
 * suggestion adapter, and picking a suggestion runs RouteLoadTask, which replaces the cache with
 * that single line. MapDataCache.lines is shared state: result holds the shown page, items the
 * expanded lines and current the chosen route, and the group and child click handlers keep these
 * in step with the list. Checking a row always goes through selectChild, which turns a group and
 * child into a flat list position.
 */
package app.route.stops;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.data.ResultListener;
import app.data.ServiceNames;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.ExpandableListFragment;
import app.map.SearchResultsAdapter;
import app.transit.query.LineListTask;
import app.transit.query.LineQuery;
import app.transit.query.RouteLineListTask;
import org.apache.commons.lang3.StringUtils;

import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class LineListFragment extends ExpandableListFragment {
	/**
	 * Request code passed when voice recognition is started from the menu and matched again in
	 * onActivityResult.
	 */
	private static final int REQ_CODE_SPEECH_INPUT = 1234;
	/**
	 * Optional listener told about a newly shown page; when it is null, showPage neither expands
	 * nor checks group 0.
	 */
	public ResultListener<Line> lineCallback = null;
	/**
	 * Receives child clicks; when null, child clicks are still consumed but neither the checked
	 * row nor MapDataCache.lines.current changes.
	 */
	public PageLoadCallback<Line> childClickListener = null;
	/**
	 * Suggestion list for the search box, created once and reused when setupSearch binds a new
	 * input view.
	 */
	public SearchResultsAdapter suggestionAdapter = null;
	public AutoCompleteTextView searchInput = null;
	public MenuItem searchItem = null;
	/**
	 * Latest page request; a new request in onGroupPreloaded cancels the previous one, and
	 * onDestroy cancels it too.
	 */
	public LineQuery currentPageTask;
	/**
	 * Running suggestion search; each new query cancels the previous one.
	 */
	public LineListTask searchTask = null;
	public RouteLoadTask routeTask;
	/**
	 * Trimmed text of the last search sent; an empty string means no search is remembered.
	 */
	public String lastQuery = "";

	/**
	 * Paged adapter whose groups are the fragment's Lines and whose children are each line's
	 * RouteLines.
	 */
	public class LineExpandableAdapter extends ExpandablePagedAdapter<Line> {

		public LineExpandableAdapter(Pair<Integer, ArrayList<Line>> pair) {
			super(pair);
		}

		@Override
		public View getGroupViewImpl(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; only a missing one is inflated.
			if (convertView == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(R.layout.base_expandable_endless_item, null);
			}
			// The arrow icon follows the expanded state every time the row is bound, since a
			// recycled row may carry the other icon.
			if (isExpanded) {
				((ImageView) (convertView.findViewById(R.id.base_expandable_endless_item_arrow)))
						.setImageResource(R.drawable.collapse_arrow);
			} else {
				((ImageView) (convertView.findViewById(R.id.base_expandable_endless_item_arrow)))
						.setImageResource(R.drawable.expand_arrow);
			}
			((TextView) (convertView.findViewById(R.id.base_expandable_endless_item__text)))
					.setText(this.items.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public void onGroupPreloaded(final int groupIndex) {
			// cancel(false) stops the previous page request without interrupting it; the handler
			// below also checks isCancelled before appending anything.
			if (currentPageTask != null) {
				currentPageTask.cancel(false);
			}
			// Requests page groupIndex from the city's paged-lines service with the configured
			// page size, active-line and POST flags, and a hashed password.
			currentPageTask = new LineQuery(
					AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.pagedLines).url,
					AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().location, groupIndex,
					getActivity().getResources().getInteger(R.integer.parameters__page_size), true, getActivity()
							.getResources().getBoolean(R.bool.parameters__show_active_line), getResources()
							.getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
				@Override
				public void onPostExecute(Object result) {
					@SuppressWarnings("unchecked")
					Pair<Integer, ArrayList<Line>> page = (Pair<Integer, ArrayList<Line>>) result;
					try {
						if (page != null) {
							adapter.notifyDataSetChanged();
							if (!isCancelled()) {
								// The page is appended both to the adapter's items and to the
								// cached result, so a later redisplay from MapDataCache has every
								// page loaded so far.
								items.addAll(page.second);
								MapDataCache.getInstance().lines.result.second.addAll(page.second);
								preloadIndex++;
								notifyDataSetChanged();
								// this is the case in which there are more
								// lines to show on the next page but the one
								// received is complete
								if (hasMorePages(page.first, groupIndex)) {
									expandableListView.getLoadingView().setVisibility(View.VISIBLE);
									onScrollStarted();
								} else {
									expandableListView.getLoadingView().setVisibility(View.GONE);
									onScrollEnded();
								}
							}
						} else {
							// A null page shows the retrieve-error text in the list's empty view.
							getActivity().findViewById(R.id.amazing_expandable_list_view__empty).setVisibility(
									View.VISIBLE);
							((TextView) getActivity().findViewById(R.id.amazing_expandable_list_view__empty))
									.setText(R.string.global__retrive_data_error);
						}
					} catch (Exception e) {
					}
				}
			};
			currentPageTask.execute();
		}

		@Override
		public View getChildViewImpl(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// getChild reads the group's route list, so each child row is a RouteLine.
			RouteLine child = (RouteLine) this.getChild(groupPosition, childPosition);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.amazing_expandable_list_child_view, null);
			}

			TextView name = ((TextView) convertView.findViewById(R.id.amazing_expandable_list_child_view__text));
			name.setText(child.getName());
			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children come straight from the Line's getRoutes list, the same list
			// getChildrenCount measures.
			return items.get(groupPosition).getRoutes().get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return items.get(groupPosition).getRoutes().size();
		}
	};

	/**
	 * Loads the routes of one line and then shows that line alone, replacing the cached page,
	 * expanded lines, selection, stop points and camera position.
	 */
	public class RouteLoadTask extends RouteLineListTask {
		public Line line;

		public RouteLoadTask(LatLng location, String url, Line line, boolean l, String password) {
			// Only the line's id goes to the request; the full Line is kept to build the result.
			super(location, url, line.getId(), l, password);
			this.line = line;
		}

		@Override
		public void beforeRequest() {
			// Both the page loading view and the list's footer loading view are shown while the
			// request runs.
			getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);
			expandableListView.getLoadingView().setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(Object result) {
			ArrayList<RouteLine> page = (ArrayList<RouteLine>) result;
			try {
				getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.GONE);
				expandableListView.getLoadingView().setVisibility(View.GONE);
				// A null or empty route list is shown as a retrieve error rather than as a line
				// without children.
				if (page != null && !page.isEmpty()) {
					ArrayList<Line> singleLinePage = new ArrayList<Line>();
					// The routes are set on a copy of the line, and the one-line page reports a
					// total of 1.
					Line line2 = new Line(line);
					line2.setRoutes(page);
					singleLinePage.add(line2);
					Pair<Integer, ArrayList<Line>> fixedPage = new Pair<Integer, ArrayList<Line>>(1, singleLinePage);
					// The cache is reset to this page. The earlier single selection, stop points
					// and camera position are dropped, and only this line stays in items.
					MapDataCache.getInstance().lines.clearResult();
					MapDataCache.getInstance().lines.setResult(fixedPage);
					MapDataCache.getInstance().lines.current = null;
					MapDataCache.getInstance().lines.items.add(line2);
					MapDataCache.getInstance().stopPoints.reset();
					MapDataCache.getInstance().cameraPosition = null;
					// showPage builds a new adapter; expandLines then finds line2 at index 0 of
					// the new cached result and expands it, and selectChild(0, 0) checks its first
					// route.
					showPage(fixedPage);
					expandLines(fixedPage.second);
					selectChild(0, 0);
				} else {
					getActivity().findViewById(R.id.amazing_expandable_list_view__empty).setVisibility(View.VISIBLE);
					((TextView) getActivity().findViewById(R.id.amazing_expandable_list_view__empty))
							.setText(R.string.global__retrive_data_error);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Expands every given line found in the cached result by index, then selects and checks the
	 * group of the last line looked up. For example, params [A, C] with a cached result [A, B, C]
	 * expand groups 0 and 2 and then select child 0 of group 2. If the last line is not in the
	 * result, group is -1 when the selection calls run.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void expandLines(ArrayList<Line> params) {
		int group = 0;
		for (Line l : params) {
			// indexOf matches by Line equality, so the lines passed in need not be the same
			// objects as the cached ones.
			group = MapDataCache.getInstance().lines.result.second.indexOf(l);
			if (group != -1) {
				expandableListView.expandGroup(group);
			}
		}
		expandableListView.setSelectedChild(group, 0, true);
		expandableListView.setItemChecked(group, true);
	}

	/**
	 * Binds the suggestion adapter, a text watcher and an item-click handler to the current
	 * searchInput, doing nothing when there is no input. Each call adds another text watcher to
	 * that view, so callers run it once per new input view.
	 */
	public final void setupSearch() {
		if (searchInput != null) {
			if (suggestionAdapter == null) {
				suggestionAdapter = new SearchResultsAdapter(getActivity(), R.layout.ab_autocomplete_item_plus);
			}
			searchInput.setAdapter(suggestionAdapter);
			searchInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// A search runs only when the text is longer than the completion threshold;
					// with a threshold of 2, "ab" clears lastQuery and hides the spinner while
					// "abc" starts a search.
					if (!StringUtils.equals(s, "") && StringUtils.length(s) > getResources().getInteger(R.integer.parameters__line_completion_threshold)) {
						// Text equal to the last query sent skips a new request and clears
						// lastQuery, so the same text typed again later does search. lastQuery is
						// trimmed while s is not, so text with trailing spaces never matches here.
						if (!lastQuery.equals("") && lastQuery.equals(s.toString())) {
							lastQuery = "";
							((ProgressBar) searchItem.getActionView().findViewById(R.id.autocomplete__progress))
									.setVisibility(View.GONE);
						} else {
							// The previous search is cancelled before a new one starts for the
							// current text.
							if (searchTask != null) {
								searchTask.cancel(true);
							}
							lastQuery = s.toString().trim();
							searchTask = new LineListTask(s.toString().trim(), AppState.getInstance(getActivity())
									.getCurrentCity().getService(ServiceNames.lineSearch).url, AppState.getInstance(
									getActivity()).getCurrentCity().location, getActivity().getResources().getBoolean(
									R.bool.parameters__show_active_line), getResources().getBoolean(
									R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
								@Override
								public void onPostExecute(Object result) {
									// The result is the list of matching lines, or null when the
									// request failed.
									ArrayList<Line> suggestions = (ArrayList<Line>) result;
									try {
										((ProgressBar) searchItem.getActionView().findViewById(R.id.autocomplete__progress))
												.setVisibility(View.GONE);
										if (suggestions != null) {
											// Only Line entries are removed, walking backwards so
											// a removal doesn't shift the indexes still to visit;
											// items of other types in the suggestion list stay.
											for (int i = suggestionAdapter.items.size() - 1; i >= 0; --i) {
												if (suggestionAdapter.items.get(i) instanceof Line) {
													suggestionAdapter.items.remove(i);
												}
											}
											suggestionAdapter.notifyDataSetChanged();
											suggestionAdapter.items.addAll(suggestions);
											suggestionAdapter.notifyDataSetChanged();
										} else {
											// A null result means the request failed, and the
											// no-network dialog is shown instead of touching the
											// suggestions.
											showNoNetworkDialog();
										}
									} catch (Exception e) {
									}
								}
							};
							// The spinner is shown once the request has started; the result
							// handler or a short or repeated text hides it again.
							searchTask.execute();
							((ProgressBar) searchItem.getActionView().findViewById(R.id.autocomplete__progress))
									.setVisibility(View.VISIBLE);
						}
					} else {
						lastQuery = "";
						((ProgressBar) searchItem.getActionView().findViewById(R.id.autocomplete__progress))
								.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position indexes the adapter's items directly and is read as a
					// Line.
					Line stop = (Line) suggestionAdapter.items.get(position);
					if (stop != null) {
						// Clearing the text runs the watcher with empty text, which resets
						// lastQuery and hides the spinner before the action view collapses.
						searchInput.setText("");
						searchItem.collapseActionView();
						// Routes come from the city's "RoutesByLine" service, and the result
						// replaces the cached page with this line alone.
						routeTask = new RouteLoadTask(AppState.getInstance(getActivity()).getCurrentCity().location,
								AppState.getInstance(getActivity()).getCurrentCity().getService("RoutesByLine").url,
								stop, getResources().getBoolean(R.bool.parameters__use_post_method),
								MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
						routeTask.execute();
					}
				}
			});
		}
	}

	/**
	 * Converts a group and child into the flat position used by setItemChecked: every group before
	 * groupPosition adds one header row plus its children when expanded, and one more row is added
	 * for the target group's own header. With group 0 expanded and holding 3 routes,
	 * selectChild(1, 2) counts 1 + 3 = 4 rows before group 1 and checks 2 + 4 + 1 = 7. The result
	 * points at the child only when the target group is expanded.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void selectChild(final int groupPosition, final int childPosition) {
		int finalIndex = 0;
		int i;
		for (i = 0; i < groupPosition; i++) {
			finalIndex++;
			if (expandableListView.isGroupExpanded(i)) {
				finalIndex += adapter.getChildrenCount(i);
			}
		}
		expandableListView.setItemChecked(childPosition + finalIndex + 1, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the voice-recognition request is handled here; every request code still reaches the
		// superclass.
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == Activity.RESULT_OK) {
				if (searchItem != null) {
					// The search item is expanded first so the recognized text lands in a visible
					// input.
					searchItem.expandActionView();
				}
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (result != null && result.size() > 0) {
					// Only the first, best-ranked transcription is used; setting it runs the text
					// watcher and so may start a search.
					searchInput.setText(result.get(0));
				}
				// Posted to run on the input's message queue, after the expansion and text change
				// above have been handled, before focusing and showing the keyboard.
				searchInput.post(new Runnable() {
					@Override
					public void run() {
						searchInput.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the data page downloaded
	 */
	public final void showPage(Pair<Integer, ArrayList<Line>> page) {
		// The page count uses the number of lines in this page rather than page.first.
		int totalCount = page.second.size();
		double pageSize = Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size));
		// Division is done in doubles and rounded up, so 25 lines with a page size of 10 give
		// ceil(2.5) = 3.
		int pageCount = (int) Math.ceil((totalCount / pageSize));
		adapter = new LineExpandableAdapter(page);
		// The adapter's mode and preloadIndex both start at the page count just computed.
		adapter.mode = pageCount;
		adapter.preloadIndex = adapter.mode;
		expandableListView.setAdapter(adapter);
		if (lineCallback != null) {
			// The callback gets start index 0, the lines and the total count from page.first.
			lineCallback.onResult(0, page.second, page.first);
			expandableListView.expandGroup(0);
			selectChild(0, 0);
		}
		// hasMorePages compares the total count with the page count, and the answer starts or ends
		// the adapter's scroll loading.
		if (hasMorePages(page.first, pageCount)) {
			adapter.onScrollStarted();
		} else {
			adapter.onScrollEnded();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Options menu is enabled so onCreateOptionsMenu adds the search item.
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Three cases from the cache. When isEmpty() is false and the first cached line already
		// has routes, the cached page is shown again and the selection restored.
		if (!MapDataCache.getInstance().lines.isEmpty()
				&& (MapDataCache.getInstance().lines.result.second.get(0).getRoutes() != null && !MapDataCache.getInstance().lines.result.second
						.get(0).getRoutes().isEmpty())) {
			showPage(MapDataCache.getInstance().lines.result);
			// Expansion and selection are restored only when the cache recorded expanded lines.
			if (!MapDataCache.getInstance().lines.items.isEmpty()) {
				expandLines(MapDataCache.getInstance().lines.items);
				// indexOf returns -1 when current is null or not in this page, and then the first
				// route of group 0 is checked instead.
				int index = MapDataCache.getInstance().lines.result.second.indexOf(MapDataCache.getInstance().lines.current);
				if (index != -1) {
					// current carries a single route, and that route's position in the cached
					// line's routes picks the child; nothing is checked when it is not found.
					int indexLine = MapDataCache.getInstance().lines.result.second.get(index).getRoutes()
							.indexOf(MapDataCache.getInstance().lines.current.getRoutes().get(0));
					if (indexLine != -1) {
						selectChild(index, indexLine);
					}
				} else {
					selectChild(0, 0);
				}
			}
		} else if (!MapDataCache.getInstance().lines.isEmpty()
				&& (MapDataCache.getInstance().lines.result.second.get(0).getRoutes() == null || MapDataCache.getInstance().lines.result.second
						.get(0).getRoutes() != null && MapDataCache.getInstance().lines.result.second.get(0).getRoutes().isEmpty())) {
			// Second case: the first cached line has no routes yet, so they are fetched and
			// RouteLoadTask replaces the cache with that line alone.
			routeTask = new RouteLoadTask(AppState.getInstance(getActivity()).getCurrentCity().location, AppState
					.getInstance(getActivity()).getCurrentCity().getService("RoutesByLine").url,
					MapDataCache.getInstance().lines.result.second.get(0), getResources().getBoolean(
							R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			routeTask.execute();
		} else {
			// Third case, nothing cached: any partial result is cleared and page 1 is requested
			// through LinesPageTask, which stores and shows it.
			MapDataCache.getInstance().lines.clearResult();
			currentPageTask = new LinesPageTask(this, AppState.getInstance(getActivity()).getCurrentCity()
					.getService(ServiceNames.pagedLines).url, AppState.getInstance(getActivity().getApplicationContext())
					.getCurrentCity().location, 1, getActivity().getResources().getInteger(R.integer.parameters__page_size),
					true, getActivity().getResources().getBoolean(R.bool.parameters__show_active_line),
					getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			currentPageTask.execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_voice_recognition:
			// The recognizer's answer comes back through onActivityResult with
			// REQ_CODE_SPEECH_INPUT.
			MapHelper.startVoiceRecognitionFromFragment(this, REQ_CODE_SPEECH_INPUT);
			break;
		// Menu.FIRST + 3 is the search item added in onCreateOptionsMenu; its input view is bound
		// again here only if it is a different view.
		case Menu.FIRST + 3:
			AutoCompleteTextView selectedInput = (AutoCompleteTextView) item.getActionView().findViewById(
					R.id.autocomplete__search_for_txt);
			if (selectedInput != searchInput) {
				searchInput = selectedInput;
				// The threshold is set on the new view so its own completion matches the text
				// watcher's length rule.
				searchInput.setThreshold(getResources().getInteger(R.integer.parameters__line_completion_threshold));
				setupSearch();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// expandableListView is only usable after the superclass has built the view, so the
		// listeners are attached after this call.
		View res = super.onCreateView(inflater, container, savedInstanceState);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Group clicks are fully handled here (returns true), so expansion and
				// items stay in step. Collapse removes the line; expand adds it and checks
				// the remembered route.
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
					Line item = (Line) adapter.items.get(groupPosition);
					// Removal from items is by Line equality, the same equality expandLines relies
					// on when restoring.
					MapDataCache.getInstance().lines.items.remove(item);
				} else {
					parent.expandGroup(groupPosition);
					Line item = (Line) adapter.items.get(groupPosition);
					MapDataCache.getInstance().lines.items.add(item);
					// Defaults to the first route; with a current selection, its route's position
					// in this group's cached routes is used. If that route is not in this group,
					// indexOf gives -1 and selectChild lands on the group's own header row.
					int index = 0;
					if (MapDataCache.getInstance().lines.current != null) {
						index = MapDataCache.getInstance().lines.result.second.get(groupPosition).getRoutes()
								.indexOf(MapDataCache.getInstance().lines.current.getRoutes().get(0));
					}
					selectChild(groupPosition, index);
				}
				return true;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (childClickListener != null) {
					// The callback gets the group index, the child index and the whole Line of the
					// clicked group.
					Line g = (Line) adapter.items.get(groupPosition);
					childClickListener.onPageLoaded(groupPosition, childPosition, g);
					// The clicked group is expanded, since it was clicked, so the flat position
					// selectChild computes is the clicked child.
					selectChild(groupPosition, childPosition);
					// Only ids are kept: current becomes a bare Line with the group's id and
					// one RouteLine carrying the clicked route's id.
					Line l = new Line();
					l.setId(g.getId());
					RouteLine rl = new RouteLine();
					rl.setId(g.getRoutes().get(childPosition).getId());
					ArrayList<RouteLine> ll = new ArrayList<RouteLine>();
					ll.add(rl);
					l.setRoutes(ll);
					MapDataCache.getInstance().lines.current = l;
				}
				// The click is consumed even when no listener is set.
				return true;
			}
		});
		return res;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search item is added only when the current city offers a line-search service.
		if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.lineSearch) != null) {
			// Menu.FIRST + 3 is the id onOptionsItemSelected matches; 4 sets its order in the
			// menu.
			searchItem = menu.add(Menu.NONE, Menu.FIRST + 3, 4, R.string.menu_search);
			searchItem
					.setIcon(R.drawable.ic_menu_search)
					.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							// Posted so focus and keyboard are requested on the input's message
							// queue after the expand is handled.
							searchInput.post(new Runnable() {
								@Override
								public void run() {
									searchInput.requestFocusFromTouch();
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(searchInput, 0);
								}
							});
							return true;
						}

						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden at once and focus is cleared on a later pass
							// of the message queue.
							imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
							searchInput.post(new Runnable() {
								@Override
								public void run() {
									searchInput.clearFocus();
								}
							});
							return true;
						}
					}).setActionView(R.layout.autocomplete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			// The input is read from the just-set action view, and setupSearch binds the
			// suggestion adapter and listeners to it.
			searchInput = (AutoCompleteTextView) menu.findItem(Menu.FIRST + 3).getActionView()
					.findViewById(R.id.autocomplete__search_for_txt);
			searchInput.setHint(R.string.line__hint_search);
			searchInput.setThreshold(getResources().getInteger(R.integer.parameters__line_completion_threshold));
			setupSearch();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		// send the cancel signal to the task before the activity finish
		if (currentPageTask != null) {
			// afterRequest runs before the page task is cancelled; both tasks are cancelled with
			// interruption allowed.
			currentPageTask.afterRequest();
			currentPageTask.cancel(true);
		}
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		super.onDestroy();
	}
}
