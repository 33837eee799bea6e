/*
 * Shows points of interest near a map area as an expandable list: one group per PoiCategory in the
 * MapDataCache requests list, one child per POI in that category. Setup builds the categories from
 * a stored preference table and the current city's services. It then starts a count request, a
 * full list request or a redisplay for each category. Count callbacks write a total into the
 * category id. List callbacks replace its pois, set id to the list size and call the matching show
 * method. Header taps fetch lists; row taps open details, and each category keeps its selected POI
 * in its own cache slot.
 */
package app.map;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;

import app.welbevia.WelbeViaDetailsFragment;
import app.cam.ui.CamDetailsDialog;
import app.chargingstation.ChargingStationDetailsFragment;
import app.data.AroundMeCallback;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.PoiCategory;
import app.data.PoiCountTask;
import app.data.PoiListener;
import app.data.ServiceNames;
import app.data.TypedCountTask;
import app.database.DatabaseHelper;
import app.map.task.traffic.TrafficListTask;
import app.map.task.vms.VmsBoundsTask;
import app.map.task.traffic.TrafficTypedTask;
import app.park.tasks.ParkBoundsListLoadTask;
import app.park.tasks.ParkTypeBoundsLoadTask;
import app.park.ui.ParkDetailDialog;
import app.park.ui.ParkListFragment;
import app.poi.ui.TrainStationDetailsFragment;
import app.pollution.PollutionDetailsFragment;
import app.request.cam.CamListTask;
import app.request.poi.PoiRequest;
import app.route.stops.ScheduleDetailsFragment;
import app.scheduledevent.map.ScheduledEventDetailDialog;
import app.scheduleevents.ScheduledEventBoundsRequest;
import app.scheduleevents.ScheduledEventListQuery;
import app.transit.query.StopPointBoundsQuery;
import app.traffic.MainActivity;
import app.vms.ui.VmsDetailsDialog;
import app.weather.poi.WeatherDetailsDialog;
import app.gms.parcel.MapHelper;
import app.util.StringUtils;

import it.zalledor.free2move.business.BaseGeoPOI;
import it.zalledor.free2move.business.BasePOI;
import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.free2move.wifi.WiFiMapActivity;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Category state is read from the MapDataCache singleton rather than held here. That is why
 * onActivityCreated skips the preference table when the requests list is already filled. The
 * fragment itself holds the request handles, the last map bounds and two optional listeners, all
 * as public fields that outside code can set.
 */
public class BaseMapScreenExtended extends ExpandableListFragment {

	
	/**
	 * List-request handles, one per category, kept as fields so onDestroy can reach them. A load*
	 * call cancels the request it replaces before starting another.
	 */
	public StopPointBoundsQuery stopListTask;
	public ParkBoundsListLoadTask parkListTask;
	public CamListTask camListTask;
	public VmsBoundsTask vmsListTask;
	public TrafficListTask trafficListTask;
	public app.request.poi.GenericPoiListTask trainStationListTask;
	/**
	 * Uses the park list task type, but its callback stores results under WelbeViaCount and
	 * displays them through showWelbeViaResults, not the park path.
	 */
	public ParkBoundsListLoadTask welbeViaListTask;
	public ScheduledEventListQuery scheduledEventListTask;
	public app.request.poi.GenericPoiListTask weatherListTask;
	public app.request.poi.GenericPoiListTask pollutionListTask;
	public app.request.poi.GenericPoiListTask wifiListTask;
	public app.request.poi.GenericPoiListTask chargingStationListTask;
	
	/**
	 * Count-request handles, one per category. Each search* method cancels the previous handle and
	 * sets it to null before creating the next one. onDestroy cancels any handle still set.
	 */
	public PoiCountTask stopSearchTask;
	public PoiCountTask parkSearchTask;
	public TypedCountTask camSearchTask;
	public TypedCountTask vmsSearchTask;
	public TrafficTypedTask trafficSearchTask;
	public PoiRequest trainStationSearchTask;
	/**
	 * Declared as PoiCountTask, but searchWelbeVia stores a ParkTypeBoundsLoadTask here, so that
	 * subtype is reached only through PoiCountTask's cancel and execute.
	 */
	public PoiCountTask welbeViaSearchTask;
	public ScheduledEventBoundsRequest scheduledEventSearchTask;
	public PoiRequest weatherSearchTask;
	public PoiRequest pollutionSearchTask;
	public PoiRequest wifiSearchTask;
	public PoiRequest chargingStationSearchTask;
	
	
	
	/**
	 * Last non-null bounds passed to any search* or load* call, and null until the first one.
	 * GroupClickHandler reloads with this value. When it is null, the load builds a box around the
	 * selected POI instead, and this field stays null because only non-null arguments are stored.
	 */
	public LatLngBounds mapBounds = null;
	
	public PoiListener<BasePOI> panelListener = null;  // Used only for tablet UI : the master-detail version
														  // of POI manager mechanism
	public AroundMeCallback aroundMeListener = null;
	
	/**
	 * Drops the list's checked row when the given selection can't be found. That happens when the
	 * category has id 0 or its pois list no longer contains the POI (indexOf compares with
	 * equals). A null selection leaves the check alone. Each show method calls this before
	 * notifyDataSetChanged. A reload that lost the highlighted POI therefore doesn't leave a check
	 * on whatever row now sits at the old flat position.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void clearSelectionIfMissing( BasePOI selected, String category ) {
		if (selected != null
		    &&
		    ( StringUtils.findCategory(category, MapDataCache.getInstance().requests,
				    MapDataCache.getInstance().requests).id == 0
		      ||
			  StringUtils.findCategory(category, MapDataCache.getInstance().requests,
					  MapDataCache.getInstance().requests).pois
				  .indexOf(selected) == -1)
		   ) {
			// Position -1 matches no row, so checking it replaces the previous check instead of
			// moving it to another POI.
			expandableListView.setItemChecked(-1, true);
		}
	}

	/**
	 * Refreshes the bike-sharing group after its list arrives. It clears a stale check, redraws,
	 * expands the group only if its category is selected, tells the around-me listener and
	 * re-highlights the current POI.
	 */
	public void showWelbeViaResults() {
		ensureAdapter();
		
		// parkFavorites.current is the slot ChildClickHandler fills for bike-sharing rows, so it
		// is the value tested against this category's pois.
		clearSelectionIfMissing(MapDataCache.getInstance().parkFavorites.current, "WelbeViaCount");
		adapter.notifyDataSetChanged();
		
		// Expansion follows the selected flag here. A list that lands after the user collapsed the
		// group stays collapsed, because the collapsing tap already flipped selected to false.
		if (StringUtils.findCategory("WelbeViaCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected)
			expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount")));
		if (aroundMeListener != null) {
			aroundMeListener.updateWelbeVia();
		}
		// Must come after any expand step, because scrollToSelectedItem does nothing unless the
		// selected POI's group is expanded. It also picks the selection from all cache slots, not
		// only this category's.
		scrollToSelectedItem();
	}
	
	/**
	 * Unlike the bike-sharing, park and stop versions, this expands the cam group every time and
	 * then marks the category selected. A cam list that arrives therefore opens its group even if
	 * the header had been collapsed.
	 */
	public void showCamResults() {
		ensureAdapter();
		
		// cams.current is the slot ChildClickHandler fills when a cam row is tapped in single-pane
		// mode.
		clearSelectionIfMissing(MapDataCache.getInstance().cams.current, "CamCount");
		adapter.notifyDataSetChanged();

		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount")));
		// Forcing selected to true keeps the flag consistent with the group that was just
		// expanded. GroupClickHandler toggles this flag on each header tap, so a wrong value would
		// invert the next tap's meaning.
		StringUtils.findCategory("CamCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateCams();
		}
		// The scroll runs after expandGroup. Its flat-position arithmetic counts child rows only
		// for expanded groups, so the cam group must already be open for the cam selection to be
		// found.
		scrollToSelectedItem();
	}
	
	/**
	 * Same steps as showCamResults for charging stations. The stale-selection check reads
	 * poiAlerts, where clicks store the charging-station selection.
	 */
	public void showChargingStationResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().poiAlerts.current, "ChargingStationCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount")));
		StringUtils.findCategory("ChargingStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			// Each show method calls the same listener hook that GroupClickHandler uses for that
			// category, so both paths notify the around-me view identically.
			aroundMeListener.updateChargingStations();
		}
		scrollToSelectedItem();
	}

	/**
	 * Same steps as showWelbeViaResults for parks: the group is expanded only if the category
	 * is already selected.
	 */
	public void showParkResults() {
		ensureAdapter();
		
		// parks.current is set by ChildClickHandler just before it opens ParkDetailDialog, so it
		// holds the park whose row should stay highlighted.
		clearSelectionIfMissing(MapDataCache.getInstance().parks.current, "ParkCount");
		adapter.notifyDataSetChanged();
		
		if (StringUtils.findCategory("ParkCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected)
			expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount")));
		if (aroundMeListener != null) {
			aroundMeListener.updateParks();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * Pollution selections live in poiNearby, the slot ChildClickHandler fills for this category.
	 * The listener hook is updateEnvironment, the same one GroupClickHandler calls for pollution.
	 */
	public void showPollutionResults() {
		ensureAdapter();
		
		// If the pollution list reloaded without the previously opened entry, the check is cleared
		// here before the redraw.
		clearSelectionIfMissing(MapDataCache.getInstance().poiNearby.current, "PollutionCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount")));
		StringUtils.findCategory("PollutionCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateEnvironment();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * Event selections are kept in scheduledEvents.current, which ChildClickHandler sets before
	 * showing ScheduledEventDetailDialog. The group is expanded unconditionally, like the cam
	 * version.
	 */
	public void showScheduledEventResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().scheduledEvents.current, "ScheduledEventCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount")));
		StringUtils.findCategory("ScheduledEventCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateScheduledEvents();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * Same steps as showWelbeViaResults for stops: the group is expanded only if the category
	 * is already selected.
	 */
	public void showStopResults() {
		ensureAdapter();
		
		// stopPoints.current is the stop that ScheduleDetailsFragment was opened with; a reload
		// that no longer lists it clears the check.
		clearSelectionIfMissing(MapDataCache.getInstance().stopPoints.current, "StopCount");
		adapter.notifyDataSetChanged();
		
		// Stops follow the selected-only expansion rule: the group opens only when StopCount is
		// currently selected.
		if (StringUtils.findCategory("StopCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected)
			expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount")));
		if (aroundMeListener != null) {
			aroundMeListener.updateStops();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * traffic.current is filled by ChildClickHandler just before it starts MainActivity for a
	 * traffic item, so that item stays highlighted on return if it is still listed.
	 */
	public void showTrafficResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().traffic.current, "TrafficTypeCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount")));
		StringUtils.findCategory("TrafficTypeCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateTraffic();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * Train stations share the GenericGeoPOI type with several other categories, but their
	 * selection has its own slot, genericPois, checked here and in scrollToSelectedItem.
	 */
	public void showTrainStationResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().genericPois.current, "TrainStationCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount")));
		StringUtils.findCategory("TrainStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateTrainStations();
		}
		scrollToSelectedItem();
	}

	/**
	 * Vms selections use the vms slot. The group is expanded and marked selected whenever a Vms
	 * list is shown.
	 */
	public void showVmsResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().vms.current, "VmsCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount")));
		StringUtils.findCategory("VmsCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateVms();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * Weather selections are kept in poiSearch, the slot ChildClickHandler fills for weather rows
	 * before opening WeatherDetailsDialog.
	 */
	public void showWeatherResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().poiSearch.current, "WeatherCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount")));
		StringUtils.findCategory("WeatherCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateWeather();
		}
		scrollToSelectedItem();
	}
	
	/**
	 * Same steps as showCamResults for WiFi. The stale-selection check reads poiRoute, where
	 * clicks store the WiFi selection.
	 */
	public void showWifiResults() {
		ensureAdapter();
		
		clearSelectionIfMissing(MapDataCache.getInstance().poiRoute.current, "WiFiCount");
		adapter.notifyDataSetChanged();
		
		expandableListView.expandGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount")));
		StringUtils.findCategory("WiFiCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests).selected = true;
		if (aroundMeListener != null) {
			aroundMeListener.updateWifi();
		}
		scrollToSelectedItem();
	}

	/**
	 * Finds which category owns the current selection and moves the list to that row. The checks
	 * run in a fixed order, and each later non-null slot overwrites the earlier result. If several
	 * slots are set, the last one wins, so poiAlerts (charging stations) takes precedence over all
	 * the others.
	 */
	public void scrollToSelectedItem() {
		// check the row of the selected POI and scroll to it
		
		int categoryIndex = -1;
		BasePOI selectedPoi = null;
		if (MapDataCache.getInstance().stopPoints.current != null) {
			categoryIndex = StringUtils.indexOfCategory("StopCount", MapDataCache.getInstance().requests);
			selectedPoi = MapDataCache.getInstance().stopPoints.current;
		}
		
		if (MapDataCache.getInstance().parks.current != null) {
			categoryIndex = StringUtils.indexOfCategory("ParkCount", MapDataCache.getInstance().requests);
			selectedPoi = MapDataCache.getInstance().parks.current;
		}
		if (MapDataCache.getInstance().parkFavorites.current != null) {
			categoryIndex = StringUtils.indexOfCategory("WelbeViaCount", MapDataCache.getInstance().requests);
			selectedPoi = MapDataCache.getInstance().parkFavorites.current;
		}
		if (MapDataCache.getInstance().cams.current != null) {
			categoryIndex = StringUtils.indexOfCategory("CamCount", MapDataCache.getInstance().requests);
			selectedPoi = MapDataCache.getInstance().cams.current;
		}
		if (MapDataCache.getInstance().traffic.current != null) {
			categoryIndex = StringUtils.indexOfCategory("TrafficTypeCount", MapDataCache.getInstance().requests);
			selectedPoi = MapDataCache.getInstance().traffic.current;
		}
		if (MapDataCache.getInstance().genericPois.current != null) {
			categoryIndex = StringUtils.indexOfCategory("TrainStationCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().genericPois.current;
		}
		if (MapDataCache.getInstance().scheduledEvents.current != null) {
			categoryIndex = StringUtils.indexOfCategory("ScheduledEventCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().scheduledEvents.current;
		}
		if (MapDataCache.getInstance().vms.current != null) {
			categoryIndex = StringUtils.indexOfCategory("VmsCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().vms.current;
		}
		if (MapDataCache.getInstance().poiSearch.current != null) {
			categoryIndex = StringUtils.indexOfCategory("WeatherCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().poiSearch.current;
		}
		if (MapDataCache.getInstance().poiNearby.current != null) {
			categoryIndex = StringUtils.indexOfCategory("PollutionCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().poiNearby.current;
		}
		if (MapDataCache.getInstance().poiRoute.current != null) {
			categoryIndex = StringUtils.indexOfCategory("WiFiCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().poiRoute.current;
		}
		if (MapDataCache.getInstance().poiAlerts.current != null) {
			categoryIndex = StringUtils.indexOfCategory("ChargingStationCount", MapDataCache.getInstance().requests);
			selectedPoi  = MapDataCache.getInstance().poiAlerts.current;
		}
		
		
		// categoryIndex stays -1 when no slot holds a selection, and then nothing is scrolled or
		// checked.
		if (categoryIndex != -1 && selectedPoi != null) {
			int selectedIndex = MapDataCache.getInstance().requests.get(categoryIndex).pois.indexOf(
					selectedPoi);
			// Nothing happens if the POI is no longer in the category's pois or if the group is
			// collapsed, since in neither case does the row appear in the flat list.
			if (selectedIndex != -1 && expandableListView.isGroupExpanded(categoryIndex)) {
				// Flat position counts one header per earlier group plus the children of each
				// expanded one. Example: group 0 expanded with 3 children, group 1 collapsed,
				// selection at child 1 of group 2. The loop gives 1+3 then 1, so 5; adding 1+1
				// gives 7.
				int finalItem = 0;
				for (int i=0; i<categoryIndex; i++) {
					finalItem += 1; // un item for header
					if (expandableListView.isGroupExpanded(i)) {
						finalItem += adapter.getChildrenCount(i);
					}
				}
				// The +1 skips this group's own header, and selectedIndex is zero-based among its
				// children.
				finalItem += selectedIndex + 1;
				
				// setItemChecked highlights the row and setSelection brings it into view; both
				// take the flat position computed above.
				expandableListView.setItemChecked(finalItem, true);
				expandableListView.setSelection(finalItem);
			}
		}
	}
	
	


	/**
	 * Handles a header tap. It flips the tapped category's selected flag, then either fetches that
	 * category's list or just tells the around-me listener. Only the block whose name matches the
	 * tapped category runs.
	 */
	public class GroupClickHandler implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
		                            int groupPosition, long id) {
			// The flag is flipped before the fetch test, so the show method that runs when a load
			// finishes already sees the new state.
			MapDataCache.getInstance().requests.get(groupPosition).selected = !MapDataCache.getInstance().requests.get(
					groupPosition).selected;
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "StopCount" )) {
				// A fetch starts only when id is nonzero and pois is empty. A pending -76 or -68,
				// an error -1, or a positive count with no list all load. Id 0, or a list already
				// filled, goes straight to the listener. The same test repeats for every category
				// below.
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
				    &&
				    MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					// mapBounds may still be null here; loadStops then builds its own bounds
					// around the selected POI.
					loadStops(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateStops();
					}
				}
			}
			// For parks the load ends in showParkResults, which expands the group only if this tap
			// left ParkCount selected.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "ParkCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadParks(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateParks();
					}
				}
			}
			// loadCams ends in showCamResults, which expands the group and sets selected back to
			// true even if this tap had just cleared it.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "CamCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadCams(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateCams();
					}
				}
			}
			// The Vms block follows the cam pattern: a load here leads to an unconditional expand
			// when the list arrives.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "VmsCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadVms(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateVms();
					}
				}
			}
			// A tap on a traffic header with a count but no items starts loadTraffic with the last
			// remembered bounds.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "TrafficTypeCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadTraffic(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateTraffic();
					}
				}
			}
			// Scheduled events load through ScheduledEventListQuery; a filled list just refreshes
			// the around-me view.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "ScheduledEventCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadScheduledEvents(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateScheduledEvents();
					}
				}
			}
			// Train stations reload only while their pois list is empty, so a second tap after a
			// successful load just notifies the listener.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "TrainStationCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadTrainStations(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateTrainStations();
					}
				}
			}
			// Bike sharing reloads through loadWelbeViaList. Its callback expands the group only
			// when selected, which this tap has just decided.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "WelbeViaCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadWelbeViaList(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateWelbeVia();
					}
				}
			}
			// Weather follows the same rule. A category at -1 after a failed load retries on the
			// next tap, because -1 is nonzero and the list is empty.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "WeatherCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadWeather(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateWeather();
					}
				}
			}
			// Pollution's listener hook is updateEnvironment, matching showPollutionResults.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "PollutionCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadPollution(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateEnvironment();
					}
				}
			}
			// WiFi loads through loadWifi; its callback shows results by checking the poiRoute
			// selection slot.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "WiFiCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadWifi(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateWifi();
					}
				}
			}
			// Charging stations load through loadChargingStations, which reads its service URL
			// from the current city rather than the search config.
			if (MapDataCache.getInstance().requests.get(groupPosition).name.equals( "ChargingStationCount" )) {
				if (MapDataCache.getInstance().requests.get(groupPosition).id != 0
					&&
					MapDataCache.getInstance().requests.get(groupPosition).pois.isEmpty()) {
					loadChargingStations(mapBounds);
				} else {
					if (aroundMeListener != null) {
						aroundMeListener.updateChargingStations();
					}
				}
			}
			// Returning false leaves the expand or collapse to ExpandableListView's default
			// handling; this handler only manages data and listeners.
			return false; 
		}
		
	}


	/**
	 * Builds the category list on first use and starts the right request for each category. Stored
	 * preferences set the order only when the cache is empty. Otherwise the existing list is kept,
	 * and only categories the city now offers but the list lacks are appended.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// An empty requests list means nothing has filled the shared cache yet, so the preference
		// table decides the starting order.
		if (MapDataCache.getInstance().requests.isEmpty()) {
			DatabaseHelper serviceHelper = null;
			Cursor serviceCursor = null;
			try {
				serviceHelper = new DatabaseHelper(getActivity());
				// Reads the PreferredService table as distinct rows sorted by Count descending, so
				// categories with the highest stored Count are added first.
				serviceCursor = serviceHelper.getWritableDatabase().query(true,
				      	"PreferredService",
				      	new String[] {"_id","Count"},
				      	null,
				      	null,
				      	null,
				      	null,
				      	String.format("%s DESC", "Count"),
				      	null);
				
				for (serviceCursor.moveToFirst(); !serviceCursor.isAfterLast(); serviceCursor.moveToNext()) {
					addCategoryFromCursor(serviceCursor);
					// The first category added becomes selected. Because it also carries -76, the
					// dispatch below loads its full list instead of only counting it.
					if (MapDataCache.getInstance().requests.size() == 1) {
						MapDataCache.getInstance().requests.get(0).selected = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cursor and helper are released in finally, whether reading succeeded or not.
				if (serviceCursor != null) serviceCursor.close();
				serviceHelper.close();
			}
		}
	
		// Runs whether or not the list was cached. Each category whose paged or plain service
		// exists for the current city, and that isn't listed yet, is appended with id -76.
		// Charging stations use a literal service name instead of a ServiceNames constant.
		addCategoryIfAvailable("PagedStops", ServiceNames.stopList, "StopCount");
		addCategoryIfAvailable("PagedParks", ServiceNames.parkList, "ParkCount");
		addCategoryIfAvailable("PagedCams", ServiceNames.camList, "CamCount");
		addCategoryIfAvailable("PagedVms", ServiceNames.vmsList, "VmsCount");
		addCategoryIfAvailable("PagedTraffics", ServiceNames.trafficSearch, "TrafficTypeCount");
		addCategoryIfAvailable("PagedTrainStation", ServiceNames.trainStationList, "TrainStationCount");
		addCategoryIfAvailable("PagedWelbeVia", ServiceNames.welbeViaList, "WelbeViaCount");
		addCategoryIfAvailable("PagedScheduledEvents", ServiceNames.scheduledEvents, "ScheduledEventCount");
		addCategoryIfAvailable("PagedWeather", ServiceNames.weatherList, "WeatherCount");
		addCategoryIfAvailable("PagedPollution", ServiceNames.pollutionList, "PollutionCount");
		addCategoryIfAvailable("PagedWiFi", ServiceNames.wifiList, "WiFiCount");
		addCategoryIfAvailable("PagedChargingStation", "ChargingStationList", "ChargingStationCount");
		
		
		// Dispatch by state. Selected with id -76 loads the full list; selected with a positive id
		// only redisplays the cached list. Unselected with -76 asks for a count. Any other
		// combination, such as -68, -1, 0, or unselected with a count, starts nothing. The rule
		// repeats for each category below.
		if (StringUtils.hasCategory("StopCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("StopCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadStops(mapBounds);
			} else if (category.selected && category.id > 0) {
				showStopResults();
			} else if (!category.selected && category.id == -76) {
				searchStops(mapBounds);
			}
		} 
		
		// Example: ParkCount unselected with id 12 from an earlier count matches no branch, so it
		// keeps its header and starts no request.
		if (StringUtils.hasCategory("ParkCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("ParkCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadParks(mapBounds);
			} else if (category.selected && category.id > 0) {
				showParkResults();
			} else if (!category.selected && category.id == -76) {
				searchParks(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("CamCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("CamCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadCams(mapBounds);
			} else if (category.selected && category.id > 0) {
				showCamResults();
			} else if (!category.selected && category.id == -76) {
				searchCams(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("VmsCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("VmsCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadVms(mapBounds);
			} else if (category.selected && category.id > 0) {
				showVmsResults();
			} else if (!category.selected && category.id == -76) {
				searchVms(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("TrafficTypeCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("TrafficTypeCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadTraffic(mapBounds);
			} else if (category.selected && category.id > 0) {
				showTrafficResults();
			} else if (!category.selected && category.id == -76) {
				searchTraffic(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("TrainStationCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("TrainStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadTrainStations(mapBounds);
			} else if (category.selected && category.id > 0) {
				showTrainStationResults();
			} else if (!category.selected && category.id == -76) {
				searchTrainStations(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("WelbeViaCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("WelbeViaCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadWelbeViaList(mapBounds);
			} else if (category.selected && category.id > 0) {
				showWelbeViaResults();
			} else if (!category.selected && category.id == -76) {
				searchWelbeVia(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("ScheduledEventCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("ScheduledEventCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadScheduledEvents(mapBounds);
			} else if (category.selected && category.id > 0) {
				showScheduledEventResults();
			} else if (!category.selected && category.id == -76) {
				searchScheduledEvents(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("WeatherCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("WeatherCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadWeather(mapBounds);
			} else if (category.selected && category.id > 0) {
				showWeatherResults();
			} else if (!category.selected && category.id == -76) {
				searchWeather(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("PollutionCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("PollutionCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadPollution(mapBounds);
			} else if (category.selected && category.id > 0) {
				showPollutionResults();
			} else if (!category.selected && category.id == -76) {
				searchPollution(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("WiFiCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("WiFiCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadWifi(mapBounds);
			} else if (category.selected && category.id > 0) {
				showWifiResults();
			} else if (!category.selected && category.id == -76) {
				searchWifi(mapBounds);
			}
		} 
		
		if (StringUtils.hasCategory("ChargingStationCount", MapDataCache.getInstance().requests)) {
			PoiCategory category = StringUtils.findCategory("ChargingStationCount", MapDataCache.getInstance().requests, MapDataCache.getInstance().requests);
			if (category.selected && category.id == -76) {
				loadChargingStations(mapBounds);
			} else if (category.selected && category.id > 0) {
				showChargingStationResults();
			} else if (!category.selected && category.id == -76) {
				searchChargingStations(mapBounds);
			}
		} 
		
		// Installs the adapter if nothing above did. Search and show methods call ensureAdapter
		// themselves, but load calls leave it to their callbacks.
		ensureAdapter();
	}

	
	/**
	 * Requests only the number of traffic items in the bounds. A null argument is replaced by a
	 * box expanded around the selected POI, using the default around-me radius and the search
	 * config's bounds. A non-null argument is also stored in mapBounds.
	 */
	public void searchTraffic(LatLngBounds traffic) {
		if (traffic == null) {
			traffic = MapHelper.expandBounds(
					AppState.getInstance(getActivity()).selectedPoi.location,
					getResources().getInteger(R.integer.preferences__around_me_radius_default),
					StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = traffic;
		}
		ensureAdapter();
		// Collapses the group so only the header shows while the new count is pending.
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount")));

		// A missing category is appended with id -68, which bindEndlessItem shows as a loading
		// label until the count lands.
		if (!StringUtils.hasCategory("TrafficTypeCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "TrafficTypeCount"));
		}
		// The previous count request is cancelled and dropped, so only the newest request owns
		// this handle.
		if (trafficSearchTask != null) {
			trafficSearchTask.cancel(true);
			trafficSearchTask = null;
		}
		// The count uses the city's TrafficTypeCount service, while loadTraffic uses the search
		// config's trafficSearch service. The value 511 is passed to both.
		trafficSearchTask =  new TrafficTypedTask(traffic,
				AppState.getInstance(getActivity()).getCurrentCity().getService("TrafficTypeCount").url,
				"TrafficTypeCount",
				AppState.getInstance(getActivity()).selectedPoi.location,
				getResources().getInteger(R.integer.parameters__traffic_search_max_results),
				511,
				getResources().getBoolean(R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// The entry is found by indexOf on a freshly built PoiCategory; if that finds no
				// match, the total is dropped and only the redraw runs. On a match, id becomes the
				// total, e.g. 23. The header then formats it with its count string, and a later
				// tap loads the list because pois is still empty.
				PoiCategory receivedCategory = new PoiCategory(total, "TrafficTypeCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}						    		
		};
		trafficSearchTask.execute();
	}
	
	/**
	 * Fetches the traffic items themselves, with the same null-bounds fallback as searchTraffic.
	 * It neither adds the category nor installs the adapter: the callback expects TrafficTypeCount
	 * to be listed already.
	 */
	public final void loadTraffic(LatLngBounds traffic) {
		if (traffic == null) {
			traffic = MapHelper.expandBounds(
					AppState.getInstance(getActivity()).selectedPoi.location,
					getResources().getInteger(R.integer.preferences__around_me_radius_default),
					StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = traffic;
		}
		// Cancels the previous list request; the field is then overwritten rather than first set
		// to null as the search methods do.
		if (trafficListTask != null) {
			trafficListTask.cancel(true);
		}
		trafficListTask = new TrafficListTask(traffic,
							StringUtils.getSearchConfig(this).getService(ServiceNames.trafficSearch).url,
							AppState.getInstance(getActivity()).selectedPoi.location,
							getResources().getInteger(R.integer.parameters__traffic_search_max_results),
							511,
							getResources().getBoolean(R.bool.parameters__use_post_method),
							MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
	 		@SuppressWarnings("unchecked")
		    public void onPostExecute(ArrayList<Traffic> result) {
		  		// The category index is looked up again at completion, so it stays correct even if
		  		// categories were appended while the request ran.
		  		int categoryIndex = StringUtils.indexOfCategory("TrafficTypeCount", MapDataCache.getInstance().requests);
		 		if (result != null) {
		 			// On success the pois are replaced wholesale and id becomes the list length. A
		 			// count of 40 from searchTraffic becomes 25 if 25 items come back.
		 			// showTrafficResults then expands and highlights.
		 			MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
		 			MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
		 			MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
		 			showTrafficResults();
		 		} else {
		 			// A null result marks the category -1. bindEndlessItem shows that as the
		 			// data-error label with the arrow hidden, and the no-network dialog opens.
		 			MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
		 			BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
		 			showNoNetworkDialog();
		 		}
		    }
		};	
		trafficListTask.execute();
	}

	/**
	 * Counts train stations with the usual fallback, collapse, add-if-missing and cancel sequence.
	 * The count service is the city's TrainStationCount entry; the list service is the search
	 * config's trainStationList.
	 */
	public void searchTrainStations( LatLngBounds stops ) {
		if (stops == null) {
			stops = MapHelper.expandBounds(
			      	                      AppState.getInstance(getActivity()).selectedPoi.location,
			      	                      getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                      StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = stops;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount")));

		if (!StringUtils.hasCategory("TrainStationCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "TrainStationCount"));
		}
		if (trainStationSearchTask != null) {
			trainStationSearchTask.cancel(true);
			trainStationSearchTask = null;
		}
		// 108 follows the max-results setting in both this request and loadTrainStations.
		// addCategoryFromCursor uses the same value as the table id for this category.
		trainStationSearchTask = new PoiRequest(stops,
			AppState.getInstance(getActivity()).getCurrentCity().getService("TrainStationCount").url,
			"TrainStationCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__train_search_max_results),
			108,    		
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@Override
			public void onPostExecute(Integer total) {
				// Example: a total of 4 sets the listed TrainStationCount id to 4. The header
				// formats 4 with the train-station count string, and a later tap loads the list
				// because pois is still empty.
				PoiCategory receivedCategory = new PoiCategory(total, "TrainStationCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		trainStationSearchTask.execute();
	}

	/**
	 * Loads the station list for the bounds. The fallback box and the mapBounds update match the
	 * other load methods.
	 */
	public final void loadTrainStations( LatLngBounds stops ) {
		if (stops == null) {
			stops = MapHelper.expandBounds(
			      	                      AppState.getInstance(getActivity()).selectedPoi.location,
			      	                      getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                      StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = stops;
		}
		if (trainStationListTask != null) {
			trainStationListTask.cancel(true);
		}
		trainStationListTask = new app.request.poi.GenericPoiListTask(stops,
		                                                       StringUtils.getSearchConfig(this).getService(
				                                                       ServiceNames.trainStationList).url,
		                                                       AppState.getInstance(getActivity()).selectedPoi.location,
		                                                       getResources().getInteger(R.integer.parameters__train_search_max_results),
		                                                       108,
		                                                       getResources().getBoolean(R.bool.parameters__use_post_method),
		                                                       MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<GenericGeoPOI> result) {
				int categoryIndex = StringUtils.indexOfCategory("TrainStationCount", MapDataCache.getInstance().requests);
				// Stations arrive as GenericGeoPOI, the type also used for weather, pollution,
				// WiFi and charging stations. The adapter's name checks decide how each row is
				// labelled.
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					showTrainStationResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					// Failure leaves any previous pois in place but sets id -1, so the header
					// shows the error label until a later load succeeds.
					showNoNetworkDialog();
				}
			}
		};
		trainStationListTask.execute();
	}

	/**
	 * Counts Vms items through a TypedCountTask. Unlike the PoiRequest-based searches, no extra
	 * numeric argument follows the max-results setting.
	 */
	public void searchVms( LatLngBounds vms ) {
		if (vms == null) {
			vms = MapHelper.expandBounds(
			      	                    AppState.getInstance(getActivity()).selectedPoi.location,
			      	                    getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                    StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = vms;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount")));

		if (!StringUtils.hasCategory("VmsCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "VmsCount"));
		}
		// Cancelling the older Vms count keeps a slow earlier total from being written after a
		// newer request.
		if (vmsSearchTask != null) {
			vmsSearchTask.cancel(true);
			vmsSearchTask = null;
		}
		vmsSearchTask = new TypedCountTask(vms,
			AppState.getInstance(getActivity()).getCurrentCity().getService("VmsCount").url,
			"VmsCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__vms_search_max_results),
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// e.g. a total of 0 sets id 0. The header then hides its arrow and a tap won't
				// load a list, because the fetch test needs a nonzero id.
				PoiCategory receivedCategory = new PoiCategory(total, "VmsCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		vmsSearchTask.execute();
	}

	/**
	 * Loads the Vms list through VmsBoundsTask from the search config's vmsList service, with the
	 * shared null-bounds fallback.
	 */
	public final void loadVms( LatLngBounds vms ) {
		if (vms == null) {
			vms = MapHelper.expandBounds(
			      	                    AppState.getInstance(getActivity()).selectedPoi.location,
			      	                    getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                    StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = vms;
		}
		if (vmsListTask != null) {
			vmsListTask.cancel(true);
		}
		vmsListTask = new VmsBoundsTask(vms,
		                                StringUtils.getSearchConfig(this).getService(ServiceNames.vmsList).url,
		                                AppState.getInstance(getActivity()).selectedPoi.location,
		                                getResources().getInteger(R.integer.parameters__vms_search_max_results),
		                                getResources().getBoolean(R.bool.parameters__use_post_method),
		                                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<Vms> result) {
				int categoryIndex = StringUtils.indexOfCategory("VmsCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// showVmsResults expands the group and marks it selected, so a successful load
					// always leaves the Vms group open.
					showVmsResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		vmsListTask.execute();
	}

	/**
	 * Weather count through PoiRequest, passing 139 after the max-results setting. loadWeather
	 * passes the same value, and the cursor switch maps _id 139 to WeatherCount.
	 */
	public void searchWeather( LatLngBounds weather ) {
		if (weather == null) {
			weather = MapHelper.expandBounds(
			      	                        AppState.getInstance(getActivity()).selectedPoi.location,
			      	                        getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                        StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = weather;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount")));

		// Adding with -68 rather than setup's -76 means onActivityCreated's dispatch skips this
		// category on a later pass until a count or list replaces the id.
		if (!StringUtils.hasCategory("WeatherCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "WeatherCount"));
		}
		if (weatherSearchTask != null) {
			weatherSearchTask.cancel(true);
			weatherSearchTask = null;
		}
		weatherSearchTask = new PoiRequest(weather,
			AppState.getInstance(getActivity()).getCurrentCity().getService("WeatherCount").url,
			"WeatherCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__weather_search_max_results),
			139,
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// The weather total replaces whatever id the category had, including a -1 left by
				// an earlier failed list load.
				PoiCategory receivedCategory = new PoiCategory(total, "WeatherCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		weatherSearchTask.execute();
	}

	/**
	 * Loads weather points as GenericGeoPOI from the search config's weatherList service.
	 */
	public final void loadWeather( LatLngBounds weather ) {
		if (weather == null) {
			weather = MapHelper.expandBounds(
			      	                        AppState.getInstance(getActivity()).selectedPoi.location,
			      	                        getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                        StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = weather;
		}
		if (weatherListTask != null) {
			weatherListTask.cancel(true);
		}
		weatherListTask = new app.request.poi.GenericPoiListTask(weather,
		                                                  StringUtils.getSearchConfig(this).getService(ServiceNames.weatherList).url,
		                                                  AppState.getInstance(getActivity()).selectedPoi.location,
		                                                  getResources().getInteger(R.integer.parameters__weather_search_max_results),
		                                                  139,
		                                                  getResources().getBoolean(R.bool.parameters__use_post_method),
		                                                  MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<GenericGeoPOI> result) {
				int categoryIndex = StringUtils.indexOfCategory("WeatherCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					// id now holds the number of weather points received. It is shown through the
					// weather count string and drives the arrow's visibility.
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					showWeatherResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		weatherListTask.execute();
	}

	/**
	 * WiFi count through PoiRequest with 118 after the max-results setting. The cursor switch maps
	 * _id 118 to WiFiCount, and loadWifi passes the same value.
	 */
	public void searchWifi( LatLngBounds wifi ) {
		if (wifi == null) {
			wifi = MapHelper.expandBounds(
			      	                     AppState.getInstance(getActivity()).selectedPoi.location,
			      	                     getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                     StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = wifi;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount")));

		// Added at -68 when absent, so the header shows the loading label immediately.
		if (!StringUtils.hasCategory("WiFiCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "WiFiCount"));
		}
		if (wifiSearchTask != null) {
			wifiSearchTask.cancel(true);
			wifiSearchTask = null;
		}
		wifiSearchTask = new PoiRequest(wifi,
			AppState.getInstance(getActivity()).getCurrentCity().getService("WiFiCount").url,
			"WiFiCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__wifi_search_max_results),
			118,
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// If the WiFiCount entry can't be matched, the total is discarded and the header
				// keeps its previous state after the redraw.
				PoiCategory receivedCategory = new PoiCategory(total, "WiFiCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		wifiSearchTask.execute();
	}

	/**
	 * Loads WiFi points from the search config's wifiList service.
	 */
	public final void loadWifi( LatLngBounds wifi ) {
		if (wifi == null) {
			wifi = MapHelper.expandBounds(
			      	                     AppState.getInstance(getActivity()).selectedPoi.location,
			      	                     getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                     StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = wifi;
		}
		if (wifiListTask != null) {
			wifiListTask.cancel(true);
		}
		wifiListTask = new app.request.poi.GenericPoiListTask(wifi,
		                                               StringUtils.getSearchConfig(this).getService(
				                                               ServiceNames.wifiList).url,
		                                               AppState.getInstance(getActivity()).selectedPoi.location,
		                                               getResources().getInteger(R.integer.parameters__wifi_search_max_results),
		                                               118,
		                                               getResources().getBoolean(R.bool.parameters__use_post_method),
		                                               MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<GenericGeoPOI> result) {
				int categoryIndex = StringUtils.indexOfCategory("WiFiCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// showWifiResults checks poiRoute, the slot ChildClickHandler sets before
					// opening WiFiMapActivity.
					showWifiResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		wifiListTask.execute();
	}

	/**
	 * Bike-sharing count request; same rules as searchTraffic. The value 4096 is shared with
	 * loadWelbeViaList.
	 */
	public void searchWelbeVia( LatLngBounds welbeVia ) {
		if (welbeVia == null) {
			welbeVia = MapHelper.expandBounds(
			      	                            AppState.getInstance(getActivity()).selectedPoi.location,
			      	                            getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                            StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = welbeVia;
		}
		// Same order as the other searches: adapter, collapse, add if missing with -68, then
		// cancel the old count request.
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount")));

		if (!StringUtils.hasCategory("WelbeViaCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "WelbeViaCount"));
		}
		if (welbeViaSearchTask != null) {
			welbeViaSearchTask.cancel(true);
			welbeViaSearchTask = null;
		}
		welbeViaSearchTask = new ParkTypeBoundsLoadTask(welbeVia,
			AppState.getInstance(getActivity()).getCurrentCity().getService("WelbeViaCount").url,
			"WelbeViaCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__bike_sharing_search_max_results),
			4096,
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// A bike-sharing total of 7 sets id 7, and the header formats it with the
				// bike-sharing count string.
				PoiCategory receivedCategory = new PoiCategory(total,"WelbeViaCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		welbeViaSearchTask.execute();
	}

	/**
	 * Loads bike-sharing items as Park objects from the search config's welbeViaList service, with
	 * the shared null-bounds fallback.
	 */
	public final void loadWelbeViaList( LatLngBounds welbeVia ) {
		if (welbeVia == null) {
			welbeVia = MapHelper.expandBounds(
			      	                            AppState.getInstance(getActivity()).selectedPoi.location,
			      	                            getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                            StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = welbeVia;
		}
		if (welbeViaListTask != null) {
			welbeViaListTask.cancel(true);
		}
		welbeViaListTask = new ParkBoundsListLoadTask(welbeVia,
		                                                 StringUtils.getSearchConfig(this).getService(
				                                                 ServiceNames.welbeViaList).url,
		                                                 AppState.getInstance(getActivity()).selectedPoi.location,
		                                                 getResources().getInteger(R.integer.parameters__bike_sharing_search_max_results),
		                                                 4096,
		                                                 getResources().getBoolean(R.bool.parameters__use_post_method),
		                                                 MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<Park> result) {
				int categoryIndex = StringUtils.indexOfCategory("WelbeViaCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// showWelbeViaResults expands the group only if WelbeViaCount is selected. A
					// background load for an unselected category therefore fills the data without
					// opening the group.
					showWelbeViaResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		welbeViaListTask.execute();
	}

	/**
	 * Counts cams through a TypedCountTask with no extra numeric argument, like the Vms count.
	 */
	public void searchCams( LatLngBounds cams ) {
		if (cams == null) {
			cams = MapHelper.expandBounds(
			      	                     AppState.getInstance(getActivity()).selectedPoi.location,
			      	                     getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                     StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = cams;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount")));

		// The cam category is added only if missing; an existing entry keeps its selected flag and
		// current pois while the count runs.
		if (!StringUtils.hasCategory("CamCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "CamCount"));
		}
		if (camSearchTask != null) {
			camSearchTask.cancel(true);
			camSearchTask = null;
		}
		camSearchTask = new TypedCountTask(cams,
			AppState.getInstance(getActivity()).getCurrentCity().getService("CamCount").url,
			"CamCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__cam_search_max_results),
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// The cam total overwrites id; the cam list in pois is untouched until a load
				// replaces it.
				PoiCategory receivedCategory = new PoiCategory(total, "CamCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		camSearchTask.execute();
	}

	/**
	 * Loads the cam list through CamListTask from the search config's camList service.
	 */
	public final void loadCams( LatLngBounds cams ) {
		if (cams == null) {
			cams = MapHelper.expandBounds(
			      	                     AppState.getInstance(getActivity()).selectedPoi.location,
			      	                     getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                     StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = cams;
		}
		if (camListTask != null) {
			camListTask.cancel(true);
		}
		camListTask = new CamListTask(cams,
		                              StringUtils.getSearchConfig(this).getService(ServiceNames.camList).url,
		                              AppState.getInstance(getActivity()).selectedPoi.location,
		                              getResources().getInteger(R.integer.parameters__cam_search_max_results),
		                              getResources().getBoolean(R.bool.parameters__use_post_method),
		                              MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<Cam> result) {
				int categoryIndex = StringUtils.indexOfCategory("CamCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// After the list is stored, showCamResults clears a stale cams.current check,
					// expands the group and re-highlights.
					showCamResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		camListTask.execute();
	}
	
	/**
	 * Charging-station count through PoiRequest with 125 after the max-results setting. The cursor
	 * switch maps _id 125 to ChargingStationCount.
	 */
	public void searchChargingStations( LatLngBounds chargingStation ) {
		if (chargingStation == null) {
			chargingStation = MapHelper.expandBounds(
			      	                           AppState.getInstance(getActivity()).selectedPoi.location,
			      	                           getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                           StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = chargingStation;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount")));

		if (!StringUtils.hasCategory("ChargingStationCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "ChargingStationCount"));
		}
		if (chargingStationSearchTask != null) {
			chargingStationSearchTask.cancel(true);
			chargingStationSearchTask = null;
		}
		// The count service is the city's ChargingStationCount entry, looked up by name like the
		// other searches.
		chargingStationSearchTask = new PoiRequest(chargingStation,
				AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationCount").url,
				"ChargingStationCount",
				AppState.getInstance(getActivity()).selectedPoi.location,
				getResources().getInteger(R.integer.parameters__charging_station_search_max_results),
				125,
				getResources().getBoolean(R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// e.g. a total of 3 gives the header a count of 3 and makes the next header tap
				// load the list.
				PoiCategory receivedCategory = new PoiCategory(total, "ChargingStationCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		chargingStationSearchTask.execute();
	}
	
	/**
	 * Loads charging stations with the shared null-bounds fallback and replaces any earlier list
	 * request.
	 */
	public final void loadChargingStations( LatLngBounds chargingStation ) {
		if (chargingStation == null) {
			chargingStation = MapHelper.expandBounds(
			      	                           AppState.getInstance(getActivity()).selectedPoi.location,
			      	                           getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                           StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = chargingStation;
		}
		if (chargingStationListTask != null) {
			chargingStationListTask.cancel(true);
		}
		// Unlike the other list loads, the URL comes from the current city's ChargingStationList
		// entry rather than from getSearchConfig. This is the same literal name
		// addCategoryIfAvailable checks.
		chargingStationListTask = new app.request.poi.GenericPoiListTask(chargingStation,
				AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationList").url,
				AppState.getInstance(getActivity()).selectedPoi.location,
				getResources().getInteger(R.integer.parameters__charging_station_search_max_results),
				125,
				getResources().getBoolean(R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<GenericGeoPOI> result) {
				int categoryIndex = StringUtils.indexOfCategory("ChargingStationCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// showChargingStationResults checks poiAlerts, the slot that also wins ties in
					// scrollToSelectedItem.
					showChargingStationResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		chargingStationListTask.execute();
	}

	/**
	 * Counts parks through PoiCountTask, with no extra numeric argument after the max-results
	 * setting.
	 */
	public void searchParks( LatLngBounds parks ) {
		if (parks == null) {
			parks = MapHelper.expandBounds(
			      	                      AppState.getInstance(getActivity()).selectedPoi.location,
			      	                      getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                      StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = parks;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount")));

		if (!StringUtils.hasCategory("ParkCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "ParkCount"));
		}
		if (parkSearchTask != null) {
			parkSearchTask.cancel(true);
			parkSearchTask = null;
		}
		parkSearchTask = new PoiCountTask(parks,
			AppState.getInstance(getActivity()).getCurrentCity().getService("ParkCount").url,
			"ParkCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__park_search_max_results),
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// The park total becomes id, which the header shows through the park count string.
				PoiCategory receivedCategory = new PoiCategory(total, "ParkCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		parkSearchTask.execute();
	}

	/**
	 * Loads the park list through ParkBoundsListLoadTask from the search config's parkList
	 * service. The bike-sharing load uses the same task type but adds the 4096 argument.
	 */
	public final void loadParks( LatLngBounds parks ) {
		if (parks == null) {
			parks = MapHelper.expandBounds(
			      	                      AppState.getInstance(getActivity()).selectedPoi.location,
			      	                      getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                      StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = parks;
		}
		if (parkListTask != null) {
			parkListTask.cancel(true);
		}
		parkListTask = new ParkBoundsListLoadTask(parks,
		                                          StringUtils.getSearchConfig(this).getService(ServiceNames.parkList).url,
		                                          AppState.getInstance(getActivity()).selectedPoi.location,
		                                          getResources().getInteger(R.integer.parameters__park_search_max_results),
		                                          getResources().getBoolean(R.bool.parameters__use_post_method),
		                                          MapHelper.hashWithTimeBucket(
				                                          getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<Park> result) {
				int categoryIndex = StringUtils.indexOfCategory("ParkCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// Each Park in pois later supplies name, capacity text and icon through the
					// adapter's park branch.
					showParkResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		parkListTask.execute();
	}

	/**
	 * Pollution count through PoiRequest with 140 after the max-results setting. The cursor switch
	 * maps _id 140 to PollutionCount, and loadPollution passes the same value.
	 */
	public void searchPollution( LatLngBounds pollution ) {
		if (pollution == null) {
			pollution = MapHelper.expandBounds(
			      	                          AppState.getInstance(getActivity()).selectedPoi.location,
			      	                          getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                          StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = pollution;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount")));

		if (!StringUtils.hasCategory("PollutionCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "PollutionCount"));
		}
		if (pollutionSearchTask != null) {
			pollutionSearchTask.cancel(true);
			pollutionSearchTask = null;
		}
		pollutionSearchTask = new PoiRequest(pollution,
			AppState.getInstance(getActivity()).getCurrentCity().getService("PollutionCount").url,
			"PollutionCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__pollution_search_max_results),
			140,
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// A pollution total found for the listed entry replaces its id and triggers a
				// redraw.
				PoiCategory receivedCategory = new PoiCategory(total, "PollutionCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		pollutionSearchTask.execute();
	}

	/**
	 * Loads pollution points from the search config's pollutionList service.
	 */
	public final void loadPollution( LatLngBounds pollution ) {
		if (pollution == null) {
			pollution = MapHelper.expandBounds(
			      	                          AppState.getInstance(getActivity()).selectedPoi.location,
			      	                          getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                          StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = pollution;
		}
		if (pollutionListTask != null) {
			pollutionListTask.cancel(true);
		}
		pollutionListTask = new app.request.poi.GenericPoiListTask(pollution,
		                                                    StringUtils.getSearchConfig(this).getService(
				                                                    ServiceNames.pollutionList).url,
		                                                    AppState.getInstance(getActivity()).selectedPoi.location,
		                                                    getResources().getInteger(R.integer.parameters__pollution_search_max_results),
		                                                    140,
		                                                    getResources().getBoolean(R.bool.parameters__use_post_method),
		                                                    MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<GenericGeoPOI> result) {
				int categoryIndex = StringUtils.indexOfCategory("PollutionCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// showPollutionResults expands the group and calls updateEnvironment on the
					// around-me listener.
					showPollutionResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		pollutionListTask.execute();
	}

	/**
	 * Counts scheduled events through ScheduledEventBoundsRequest. It passes 511, the same value
	 * both traffic requests pass.
	 */
	public void searchScheduledEvents( LatLngBounds scheduledEvents ) {
		if (scheduledEvents == null) {
			scheduledEvents = MapHelper.expandBounds(
			      	                                AppState.getInstance(getActivity()).selectedPoi.location,
			      	                                getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                                StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = scheduledEvents;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount")));

		if (!StringUtils.hasCategory("ScheduledEventCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "ScheduledEventCount"));
		}
		if (scheduledEventSearchTask != null) {
			scheduledEventSearchTask.cancel(true);
			scheduledEventSearchTask = null;
		}
		scheduledEventSearchTask = new ScheduledEventBoundsRequest(scheduledEvents,
			AppState.getInstance(getActivity()).getCurrentCity().getService("ScheduledEventCount").url,
			"ScheduledEventCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__scheduled_event_search_max_results),
			511,
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// The event total replaces id; events shown as rows come only from
				// loadScheduledEvents.
				PoiCategory receivedCategory = new PoiCategory(total,  "ScheduledEventCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		scheduledEventSearchTask.execute();
	}

	/**
	 * Loads events from the search config's scheduledEvents service and hands them to
	 * showScheduledEventResults.
	 */
	public final void loadScheduledEvents( LatLngBounds scheduledEvents ) {
		if (scheduledEvents == null) {
			scheduledEvents = MapHelper.expandBounds(
			      	                                AppState.getInstance(getActivity()).selectedPoi.location,
			      	                                getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                                StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = scheduledEvents;
		}
		if (scheduledEventListTask != null) {
			scheduledEventListTask.cancel(true);
		}
		scheduledEventListTask = new ScheduledEventListQuery(scheduledEvents,
		                                                     StringUtils.getSearchConfig(this).getService(
				                                                     ServiceNames.scheduledEvents).url,
		                                                     AppState.getInstance(getActivity()).selectedPoi.location,
		                                                     getResources().getInteger(R.integer.parameters__scheduled_event_search_max_results),
		                                                     511,
		                                                     getResources().getBoolean(R.bool.parameters__use_post_method),
		                                                     MapHelper.hashWithTimeBucket(
				                                                     getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<ScheduledEvent> result) {
				int categoryIndex = StringUtils.indexOfCategory("ScheduledEventCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// Event rows display each event's description rather than a name.
					showScheduledEventResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		scheduledEventListTask.execute();
	}

	/**
	 * Counts stops through PoiCountTask, using the city's StopCount service and the stop
	 * max-results setting.
	 */
	public void searchStops( LatLngBounds stops ) {
		if (stops == null) {
			stops = MapHelper.expandBounds(
			      	                      AppState.getInstance(getActivity()).selectedPoi.location,
			      	                      getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                      StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = stops;
		}
		ensureAdapter();
		expandableListView.collapseGroup(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount")));

		if (!StringUtils.hasCategory("StopCount", MapDataCache.getInstance().requests)) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-68, "StopCount"));
		}
		if (stopSearchTask != null) {
			stopSearchTask.cancel(true);
			stopSearchTask = null;
		}
		stopSearchTask = new PoiCountTask(stops,
			AppState.getInstance(getActivity()).getCurrentCity().getService("StopCount").url,
			"StopCount",
			AppState.getInstance(getActivity()).selectedPoi.location,
			getResources().getInteger(R.integer.parameters__stop_search_max_results),
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

			@Override
			public void onPostExecute(Integer total) {
				// A stop total of 15 sets id 15. The header then shows the expand arrow and the
				// stop count string.
				PoiCategory receivedCategory = new PoiCategory(total, "StopCount");
				int resultIndex = MapDataCache.getInstance().requests.indexOf(receivedCategory);
				if (resultIndex != -1) {
					MapDataCache.getInstance().requests.get(resultIndex).id = total;
				}
				adapter.notifyDataSetChanged();
			}
		};
		stopSearchTask.execute();
	}

	/**
	 * Adds the category with the given title when the current city offers its
	 * paged or non-paged service and the category isn't listed yet.
	 */
	public void addCategoryIfAvailable( String paged, String nonPaged, String title ) {
		if ((AppState.getInstance(getActivity()).getCurrentCity().getService(paged) != null
			 ||
			 AppState.getInstance(getActivity()).getCurrentCity().getService(nonPaged) != null)
			&&
			!StringUtils.hasCategory(title, MapDataCache.getInstance().requests)
		   ) {
			// -76 marks a category with no request made yet, so onActivityCreated's dispatch
			// starts a count or a load for it.
			MapDataCache.getInstance().requests.add(new PoiCategory(-76, title));
			// If this is the first entry of an empty list it becomes selected, so the dispatch
			// loads its full list instead of only counting.
			if (MapDataCache.getInstance().requests.size()==1) MapDataCache.getInstance().requests.get(0).selected = true;
		}
	}

	/**
	 * Loads the stop list through StopPointBoundsQuery from the search config's stopList service,
	 * with the shared null-bounds fallback.
	 */
	public final void loadStops( LatLngBounds stops ) {
		if (stops == null) {
			stops = MapHelper.expandBounds(
			      	                      AppState.getInstance(getActivity()).selectedPoi.location,
			      	                      getResources().getInteger(R.integer.preferences__around_me_radius_default),
			      	                      StringUtils.getSearchConfig(this).bounds);
		} else {
			this.mapBounds = stops;
		}
		if (stopListTask != null) {
			stopListTask.cancel(true);
		}
		stopListTask = new StopPointBoundsQuery(stops,
	                                                StringUtils.getSearchConfig(this).getService(ServiceNames.stopList).url,
	                                                AppState.getInstance(getActivity()).selectedPoi.location,
	                                                getResources().getInteger(R.integer.parameters__stop_search_max_results),
	                                                getResources().getBoolean(R.bool.parameters__use_post_method),
	                                                MapHelper.hashWithTimeBucket(
			                                                getString(R.string.parameters__authentication_password))) {
			
			@SuppressWarnings("unchecked")
			public void onPostExecute(ArrayList<StopPoint> result) {
				int categoryIndex = StringUtils.indexOfCategory("StopCount", MapDataCache.getInstance().requests);
				if (result != null) {
					MapDataCache.getInstance().requests.get(categoryIndex).pois.clear();
					MapDataCache.getInstance().requests.get(categoryIndex).pois.addAll(result);
					MapDataCache.getInstance().requests.get(categoryIndex).id = result.size();
					// showStopResults expands the group only if StopCount is selected.
					showStopResults();
				} else {
					MapDataCache.getInstance().requests.get(categoryIndex).id = -1;
					BaseMapScreenExtended.this.adapter.notifyDataSetChanged();
					showNoNetworkDialog();
				}
			}
		};
		stopListTask.execute();
	}

	/**
	 * Maps a stored _id to one category and adds it if the current city offers the service. An id
	 * missing from the switch adds nothing. The cursor's Count DESC order, not the case order,
	 * decides list order.
	 */
	public void addCategoryFromCursor( Cursor cursor ) {
		int serviceIndex = cursor.getInt(cursor.getColumnIndex("_id"));
		switch (serviceIndex) {
			case 1:
				addCategory("PagedParks", ServiceNames.parkList, "ParkCount");
				break;
			case 0:
				addCategory("PagedStops", ServiceNames.stopList, "StopCount");
				break;
			case 3:
				addCategory("PagedCams", ServiceNames.camList, "CamCount");
				break;
			case 118:
				addCategory("PagedWiFi", ServiceNames.wifiList, "WiFiCount");
				break;
			case 8:
				addCategory("PagedWelbeVia", ServiceNames.welbeViaList, "WelbeViaCount");
				break;
			case 256:
				addCategory("PagedScheduledEvents", ServiceNames.scheduledEvents, "ScheduledEventCount");
				break;
			case 108:
				addCategory("PagedTrainStation", ServiceNames.trainStationList, "TrainStationCount");
				break;
			case 4:
				addCategory("PagedTraffics", ServiceNames.trafficSearch, "TrafficTypeCount");
				break;
			case 5:
				addCategory("PagedVms", ServiceNames.vmsList, "VmsCount");
				break;
			case 139:
				addCategory("PagedWeather", ServiceNames.weatherList, "WeatherCount");
				break;
			case 140:
				addCategory("PagedPollution", ServiceNames.pollutionList, "PollutionCount");
				break;
			case 125:
				addCategory("PagedChargingStation", "ChargingStationList", "ChargingStationCount");
				break;
		}
	}

	/**
	 * Unlike addCategoryIfAvailable, this doesn't check whether the title is already listed and
	 * never marks an entry selected. onActivityCreated selects the first row itself.
	 */
	public void addCategory( String paged, String nonPaged, String title ) {
		if (AppState.getInstance(getActivity()).getCurrentCity().getService(paged) != null
		    ||
		    AppState.getInstance(getActivity()).getCurrentCity().getService(nonPaged) != null) {
			MapDataCache.getInstance().requests.add(new PoiCategory(-76, title));
		}
	}
	
	/**
	 * Adapts the category list to the expandable view: groups are categories, children are each
	 * category's pois, and the header text depends on the category id.
	 */
	public class AroundMeListAdapter extends ExpandablePagedAdapter<PoiCategory> {

		public AroundMeListAdapter( Pair<Integer, ArrayList<PoiCategory>> arg ) {
			super(arg);
		}
		
		@Override 
		public Object getChild(int groupPosition, int childPosition) {
			// With no categories this returns Integer 0 rather than a POI, matching
			// getChildrenCount, which reports no children in that case.
			if (items.size()>0)
				return items.get(groupPosition).pois.get(childPosition);
			else
				return Integer.valueOf(0);
		}

		@Override 
		public int getChildrenCount(int groupPosition) {
			if (items.size()>0)
				return items.get(groupPosition).pois.size();
			else
				return 0;
		}

		/**
		 * Builds a header row. The arrow is hidden for id 0, otherwise it shows collapse or expand
		 * by state. The category's icon and count text are then bound by name. A new row is
		 * inflated on every call instead of reusing convertView.
		 */
		@Override
		public View getGroupViewImpl(int groupPosition, boolean isExpanded, View convertView,
									 ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View v = inflater.inflate(R.layout.aroundme_expandable_endless_item, null);
			if (items.get(groupPosition).id == 0) {
				//don't show arrow if no pois
				((ImageView) v.findViewById(R.id.aroundme_expandable_endless_item__arrow)).setVisibility(View.GONE);
			} else {
				((ImageView) v.findViewById(R.id.aroundme_expandable_endless_item__arrow)).setVisibility(View.VISIBLE);
				if (isExpanded) {
					((ImageView) v.findViewById(R.id.aroundme_expandable_endless_item__arrow)).
							setImageResource(R.drawable.collapse_arrow);
				} else {
					((ImageView) v.findViewById(R.id.aroundme_expandable_endless_item__arrow)).
							setImageResource(R.drawable.expand_arrow);
				}
			}
			
			// Names are tested with separate ifs; a name matching none keeps the inflated layout's
			// default text and icon.
			if (items.get(groupPosition).name.equals("StopCount")) {
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.stop_point,
				                R.string.around_me__stop_number);
			}
			if (items.get(groupPosition).name.equals("ParkCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.park,
				                R.string.around_me__park_number);
			if (items.get(groupPosition).name.equals("CamCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.cam,
				                R.string.around_me__cam_number);
			if (items.get(groupPosition).name.equals("VmsCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.vms,
				                R.string.around_me__vms_number);
			if (items.get(groupPosition).name.equals("TrafficTypeCount"))
				bindEndlessItem(v, groupPosition, R.drawable.traffic, R.string.around_me__traffic_number);
			if (items.get(groupPosition).name.equals("TrainStationCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.train_station,
				                R.string.around_me__train_station_number);
			if (items.get(groupPosition).name.equals("WelbeViaCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.bike_sharing,
				                R.string.around_me__bike_sharing_number);
			if (items.get(groupPosition).name.equals("ScheduledEventCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.scheduled_event,
				                R.string.around_me__scheduled_event_number);
			if (items.get(groupPosition).name.equals("WeatherCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.weather,
				                R.string.around_me__weather_number);
			if (items.get(groupPosition).name.equals("PollutionCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.pollution,
				                R.string.around_me__pollution_number);
			if (items.get(groupPosition).name.equals("WiFiCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.wifi,
				                R.string.around_me__wifi_number);
			if (items.get(groupPosition).name.equals("ChargingStationCount"))
				bindEndlessItem(v,
				                groupPosition,
				                R.drawable.charging_station,
				                R.string.around_me__charging_station_number);
			
			return v;
			
		}

		/**
		 * Builds a POI row. The child is cast to the type that belongs to the category name, the
		 * name or description goes in the main text, and distance goes in a third field.
		 */
		@Override
		public View getChildViewImpl(int groupPosition, int childPosition, boolean isLastChild,
									 View convertView, ViewGroup parent) {
			Object poi = getChild(groupPosition, childPosition);
			PoiCategory poiPage = items.get(groupPosition);
			
			if(convertView == null)
	        {
	            LayoutInflater infalInflater = (LayoutInflater) getActivity()
	            										       .getSystemService(
	            											           Context.LAYOUT_INFLATER_SERVICE);
	            convertView = infalInflater.inflate(R.layout.aroundme_expandable_list_child_view, null);
	        }
			TextView aroundMeChildText = (TextView) convertView.findViewById(
					R.id.aroundme_expandable_list_child_view__text);
            // Only park rows set a right-hand icon, so it is cleared first. A reused row that last
            // showed a park would otherwise keep that icon.
            aroundMeChildText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			TextView aroundMeChildTextExtra = (TextView) convertView.findViewById(
					R.id.aroundme_expandable_list_child_view__extra);

			// The extra text field is shown only for parks and hidden for every other category,
			// for the same reuse reason.
			if (poiPage.name.equals("StopCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((StopPoint) poi).getName());
			}
			if (poiPage.name.equals("ParkCount")) {
				Park park = (Park) poi ;
				aroundMeChildText.setText(park.getName());
			    String parkCapacity;
				// Realtime capacity needs both the DynamicParking service in the current city and
				// a rating count other than -1. Example: rating count 12 and count 80 go into the
				// short capacity string; rating count -1 falls back to the count-only string.
				if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService(
						"DynamicParking") != null
				    &&
				    park.getRatingCount() != -1) {
				    parkCapacity = String.format(getString(R.string.park__capacity_short),
											     park.getRatingCount(),
											     park.getCount());
				} else {
					parkCapacity = String.format(getString(R.string.park__capacity_no_realtime),
					                             park.getCount());
				}
				aroundMeChildText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						ParkListFragment.getParkIcon(park, getActivity().getApplicationContext()),
						null);
				aroundMeChildTextExtra.setVisibility(View.VISIBLE);
				aroundMeChildTextExtra.setText(parkCapacity);
			}
			if (poiPage.name.equals("CamCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((Cam) poi).getName());
			}
			if (poiPage.name.equals("VmsCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((Vms) poi).getName());
			}
			if (poiPage.name.equals("TrafficTypeCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((Traffic) poi).getDescription());
			}
			if (poiPage.name.equals("TrainStationCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((GenericGeoPOI) poi).getName());
			}
			if (poiPage.name.equals("WelbeViaCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((Park) poi).getName());
			}
			if (poiPage.name.equals("ScheduledEventCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((ScheduledEvent) poi).getDescription());
			}
			if (poiPage.name.equals("WeatherCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((GenericGeoPOI) poi).getName());
			}
			if (poiPage.name.equals("PollutionCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((GenericGeoPOI) poi).getName());
			}
			if (poiPage.name.equals("WiFiCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((GenericGeoPOI) poi).getName());
			}
			if (poiPage.name.equals("ChargingStationCount")) {
				aroundMeChildTextExtra.setVisibility(View.GONE);
				aroundMeChildText.setText(((GenericGeoPOI) poi).getName());
			}
			
			TextView aroundMeChildDistance = (TextView) convertView.findViewById(
					R.id.aroundme_expandable_list_child_view__description);
			// A distance of exactly 0 hides the distance field.
			if (((BaseGeoPOI) poi).getDistance() != 0) {
				aroundMeChildDistance.setVisibility(View.VISIBLE);

				String distance;
				
				// The threshold compares the truncated distance. 1500.7 becomes 1500, which is
				// above 1000, so 1.5007 km is formatted with the decimal pattern. 1000.9 becomes
				// 1000, which is not above 1000, so it shows as 1000 meters.
				if ((int) ((BaseGeoPOI) poi).getDistance() > 1000) { //distance is about 1km or more 
					DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
					format.applyPattern(getString(R.string.parameters__decimal_pattern));
					distance = String.format(getString(R.string.global__list_poi_distance),
							                 format.format(((BaseGeoPOI) poi).getDistance() / 1000.0),
							                 getString(R.string.preferences__decimal_system_kilometers));
				} else {
					distance = String.format(getString(R.string.global__list_poi_distance),
							                 (int) ((BaseGeoPOI) poi).getDistance(),
							                 getString(R.string.preferences__decimal_system_meters));
				}
				aroundMeChildDistance.setText(distance);
			} else {
				aroundMeChildDistance.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void onGroupPreloaded( int groupPosition ) {
		}
		
		/**
		 * Fills a header's text, icon and progress bar from the category id. -1 shows the error
		 * label, -68 or -76 the loading label, and anything else the count through the given
		 * format string.
		 */
		public void bindEndlessItem(View v,
		                               int groupPosition,
		                               int imageSource,
		                               int resource) {
			TextView text = (TextView) v.findViewById(R.id.aroundme_expandable_endless_item__text);
			ImageView icon = (ImageView) v.findViewById(R.id.aroundme_expandable_endless_item__icon);
			ImageView arrow = (ImageView) v.findViewById(R.id.aroundme_expandable_endless_item__arrow);
			// The error state also hides the arrow, overriding the visible arrow getGroupViewImpl
			// set for any nonzero id.
			if (items.get(groupPosition).id == -1) {
				text.setText(R.string.global__retrive_data_error);
				icon.setImageResource(imageSource);
				icon.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.GONE);
			} else if (items.get(groupPosition).id == -68
			           ||
			           items.get(groupPosition).id == -76) {
		        // Both pending states return before the icon is set and before the progress bar is
		        // hidden, so the bar keeps its layout visibility while loading.
		        text.setText(getString(R.string.global__loading));
		        return;
			} else {
				// Any other id, including 0, is shown as a count: an id of 12 fills the format
				// string's placeholder with 12.
				text.setText(String.format(getString(resource), items.get(groupPosition).id));
				icon.setImageResource(imageSource);
				icon.setVisibility(View.VISIBLE);
			}
			ProgressBar progress = (ProgressBar) v.findViewById(R.id.aroundme_expandable_endless_item__progress);
			progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Attaches GroupClickHandler, which decides fetching on header taps, and ChildClickHandler,
	 * which opens details on row taps; both read categories by group position.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =  super.onCreateView(inflater, container, savedInstanceState);
		expandableListView.setOnGroupClickListener(new GroupClickHandler());
		expandableListView.setOnChildClickListener(new ChildClickHandler());
		
		return v;
	}
	
	/**
	 * Opens details for a tapped POI. The shared cache is reset first. In two-pane layouts the POI
	 * goes to panelListener; otherwise it is stored in its category's cache slot and a dialog or
	 * activity is shown.
	 */
	public class ChildClickHandler implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
									int childPosition, long id) {
			AroundMeListAdapter adapter = (AroundMeListAdapter) BaseMapScreenExtended.this.adapter;
			if (adapter.items.get(groupPosition).name.equals("StopCount")) {
				MapDataCache.getInstance().resetFields();
				StopPoint stop = (StopPoint) adapter.getChild(groupPosition, childPosition);
				// In two-pane mode no cache slot is set, and with no panelListener the tap does
				// nothing beyond the reset.
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(stop);
				} else {
					DialogFragment stopFragment = new ScheduleDetailsFragment();
					MapDataCache.getInstance().stopPoints.current = stop;
					stopFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("ParkCount")) {
				MapDataCache.getInstance().resetFields();
				Park park = (Park) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(park);
				} else {
					DialogFragment parkFragment = new ParkDetailDialog();
					MapDataCache.getInstance().parks.current = park;
					parkFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("CamCount")) {
				MapDataCache.getInstance().resetFields();
				Cam cam = (Cam) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(cam);
				} else {
					DialogFragment camFragment = new CamDetailsDialog();
					MapDataCache.getInstance().cams.current = cam;
					camFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("VmsCount")) {
				MapDataCache.getInstance().resetFields();
				Vms vms = (Vms) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(vms);
				} else {
					DialogFragment vmsFragment = new VmsDetailsDialog();
					MapDataCache.getInstance().vms.current = vms;
					vmsFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("TrafficTypeCount")) {
				MapDataCache.getInstance().resetFields();
				Traffic traffic = (Traffic) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(traffic);
				} else {
					// The selected POI becomes the traffic item's location and description before
					// MainActivity starts. Any exception is printed and the tap is otherwise
					// dropped.
					try {
						AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(traffic.getLocation(), traffic.getDescription());
						MapDataCache.getInstance().traffic.current = traffic;
						Intent intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (adapter.items.get(groupPosition).name.equals("ScheduledEventCount")) {
				MapDataCache.getInstance().resetFields();
				ScheduledEvent scheduledEvent = (ScheduledEvent) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(scheduledEvent);
				} else {
					DialogFragment eventFragment = new ScheduledEventDetailDialog();
					MapDataCache.getInstance().scheduledEvents.current = scheduledEvent;
					eventFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("TrainStationCount")) {
				MapDataCache.getInstance().resetFields();
				GenericGeoPOI trainStation = (GenericGeoPOI) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(trainStation);
				} else {
					DialogFragment stationFragment = new TrainStationDetailsFragment();
					MapDataCache.getInstance().genericPois.current = trainStation;
					stationFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("WelbeViaCount")) {
				MapDataCache.getInstance().resetFields();
				Park bike = (Park) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(bike);
				} else {
					DialogFragment parkFragment = new WelbeViaDetailsFragment();
					MapDataCache.getInstance().parkFavorites.current = bike;
					parkFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("WeatherCount")) {
				MapDataCache.getInstance().resetFields();
				GenericGeoPOI weather = (GenericGeoPOI) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(weather);
				} else {
					DialogFragment weatherFragment = new WeatherDetailsDialog();
					MapDataCache.getInstance().poiSearch.current = weather;
					weatherFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("PollutionCount")) {
				MapDataCache.getInstance().resetFields();
				GenericGeoPOI pollution = (GenericGeoPOI) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(pollution);
				} else {
					DialogFragment pollutionFragment = new PollutionDetailsFragment();
					MapDataCache.getInstance().poiNearby.current = pollution;
					pollutionFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			if (adapter.items.get(groupPosition).name.equals("WiFiCount")) {
				MapDataCache.getInstance().resetFields();
				GenericGeoPOI wifi = (GenericGeoPOI) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(wifi);
				} else {
					// Same pattern as traffic: selectedPoi takes the WiFi point's location and
					// name, poiRoute holds the point, and WiFiMapActivity is started.
					try {
						AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(wifi.getLocation(), wifi.getName());
						MapDataCache.getInstance().poiRoute.current = wifi;
						Intent intent = new Intent(getActivity(), WiFiMapActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (adapter.items.get(groupPosition).name.equals("ChargingStationCount")) {
				MapDataCache.getInstance().resetFields();
				GenericGeoPOI chargingStation = (GenericGeoPOI) adapter.getChild(groupPosition, childPosition);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (panelListener != null) panelListener.onPoiSelected(chargingStation);
				} else {
					DialogFragment chargingStationFragment = new ChargingStationDetailsFragment();
					MapDataCache.getInstance().poiAlerts.current = chargingStation;
					chargingStationFragment.show(getSherlockActivity().getSupportFragmentManager(), "dialog");
				}
			}
			
			// Returning false reports the click as unhandled to ExpandableListView.
			return false;
		}
		
	}

	/**
	 * Stops every outstanding request before the fragment goes away. Count handles are only
	 * cancelled; list handles get onResult and then cancel. super.onDestroy runs last.
	 */
	@Override
	public void onDestroy() {
		if (stopSearchTask != null) stopSearchTask.cancel(true);
		if (stopListTask != null) {
			stopListTask.onResult();
			stopListTask.cancel(true);
		}
		if (parkSearchTask != null) parkSearchTask.cancel(true);
		if (parkListTask != null) {
			parkListTask.onResult();
			parkListTask.cancel(true);
		}
		if (camSearchTask != null) camSearchTask.cancel(true);
		if (camListTask != null) {
			camListTask.onResult();
			camListTask.cancel(true);
		}
		if (vmsSearchTask != null) vmsSearchTask.cancel(true);
		if (vmsListTask != null) {
			vmsListTask.onResult();
			vmsListTask.cancel(true);
		}
		if (trafficSearchTask != null) trafficSearchTask.cancel(true);
		if (trafficListTask != null) {
			trafficListTask.onResult();
			trafficListTask.cancel(true);
		}
		if (scheduledEventSearchTask != null) scheduledEventSearchTask.cancel(true);
		if (scheduledEventListTask != null) {
			scheduledEventListTask.onResult();
			scheduledEventListTask.cancel(true);
		}
		if (trainStationSearchTask != null) trainStationSearchTask.cancel(true);
		if (trainStationListTask != null) {
			trainStationListTask.onResult();
			trainStationListTask.cancel(true);
		}
		if (welbeViaSearchTask != null) welbeViaSearchTask.cancel(true);
		if (welbeViaListTask != null) {
			welbeViaListTask.onResult();
			welbeViaListTask.cancel(true);
		}
		if (weatherSearchTask != null) weatherSearchTask.cancel(true);
		if (weatherListTask != null) {
			weatherListTask.onResult();
			weatherListTask.cancel(true);
		}
		if (pollutionSearchTask != null) pollutionSearchTask.cancel(true);
		if (pollutionListTask != null) {
			pollutionListTask.onResult();
			pollutionListTask.cancel(true);
		}
		if (wifiSearchTask != null) wifiSearchTask.cancel(true);
		if (wifiListTask != null) {
			wifiListTask.onResult();
			wifiListTask.cancel(true);
		}
		if (chargingStationSearchTask != null) chargingStationSearchTask.cancel(true);
		if (chargingStationListTask != null) {
			chargingStationListTask.onResult();
			chargingStationListTask.cancel(true);
		}
			
		super.onDestroy();
	}
	
	/**
	 * Creates the adapter once, when the list view has none. It is given the cache's requests list
	 * and its size at that moment; later calls reuse the installed adapter.
	 */
	public void ensureAdapter() {
		if (expandableListView.getAdapter() == null) {
			adapter = new AroundMeListAdapter(
					new Pair<Integer, ArrayList<PoiCategory>>(MapDataCache.getInstance().requests.size(),
					                                          MapDataCache.getInstance().requests));
			expandableListView.setAdapter(adapter);
		}
	}
	
}
