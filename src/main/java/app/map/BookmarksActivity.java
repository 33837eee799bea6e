/*
 * Shows the bookmarked items and journeys of the current city as boxes spread over a fixed number
 * of columns, and lets a selection of them be deleted together. onCreate builds the empty columns,
 * then starts a BookmarksLoader thread that fills the MapDataCache singleton from local storage
 * for each category the city's services enable and sums the cached counts. Back on the UI thread
 * it reads the PreferredService table, highest Count first, and calls addBookmarkRow per row; each
 * call lays out one category's boxes and either starts a background detail task per box or binds
 * cached data at once. currentColumn and itemCount carry the layout position from one category to
 * the next, so setupLayout must reset them before each load. The nine items lists in the cache
 * hold the current selection: while any is non-empty a delete action mode is shown, and deleting
 * removes those entries from storage and cache and rebuilds the screen.
 */
package app.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;

import app.gms.parcel.MapHelper;
import app.route.stops.ScheduleAdapter;
import app.data.MapDataCache;
import app.data.PoiDatabaseReader;
import app.data.ServiceNames;
import app.request.cam.CamCursorHolder;
import app.request.cam.ImageLoadTask;
import app.request.directions.DirectionsCursorHolder;
import app.park.tasks.ParkDetailLoadTask;
import app.request.poi.PoiTask;
import app.transit.query.StopPointTask;
import app.map.task.vms.VmsTask;
import app.database.CamBookmarkAdapter;
import app.database.DatabaseHelper;
import app.util.StringUtils;
import it.zalledor.free2move.business.BasePOI;
import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.free2move.business.directions.BookmarksRequestInfo;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarksActivity extends BaseMapActivity
{
	/**
	 * Background tasks started by addBookmarkRow, kept so onDestroy can cancel them. Each field is
	 * reassigned for every box of its category, so it refers to the most recently started task of
	 * that kind.
	 */
	public StopPointTask stopTask;
	public ParkDetailLoadTask parkTask;
	public ImageLoadTask camTask;
	public VmsTask vmsTask;
	public ParkDetailLoadTask bikeTask;
	public PoiTask weatherTask;
	public PoiTask pollutionTask;
	public PoiTask trainTask;
	/**
	 * Set by showActionMode when the delete bar is opened.
	 */
	public ActionMode actionMode;
	/**
	 * Read from the bookmark_columns resource in setupLayout; columnWidth is the display width
	 * divided by it, in pixels.
	 */
	public int columns;
	public int columnWidth;
	/**
	 * Root view whose children are the column layouts, each tagged with its Integer index 0 to
	 * columns-1; onDestroyActionMode finds a column again through findViewWithTag with that index.
	 */
	public LinearLayout container;
	/**
	 * The thread started by the latest updateView call; a new one is created each time.
	 */
	public BookmarksLoader loader;

	/**
	 * Category switches, true by default. countItems overwrites each one from the matching city
	 * service's Bookmarks setting when that setting exists, and addBookmarkRow skips a category
	 * whose switch is false.
	 */
	public boolean showStops = true;
	public boolean showParks = true;
	public boolean showCams = true;
	public boolean showTrains = true;
	public boolean showVms = true;
	public boolean showRoutes = true;
	public boolean showBikes = true;
	public boolean showWeather = true;
	public boolean showPollution = true;
	
	/**
	 * Layout cursor shared by all addBookmarkRow calls of one load: itemCount counts boxes added
	 * so far and currentColumn is the column where the next category starts. setupLayout resets
	 * both.
	 */
	public int currentColumn = 0;
	public int itemCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content view must be set first, because setupLayout looks up
		// bookmark_home__super_root inside it.
		setContentView(R.layout.bookmark_home);

		setupActionBar();
		// Columns, columnWidth and the cursor must exist before updateView, since the loader's
		// rows add boxes into them.
		setupLayout();
		updateView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		addPreferencesItem(menu);
		addAboutItem(menu);
		
		// The help entry depends on a boolean resource; preferences and about are always added.
		if (getResources().getBoolean(R.bool.parameters__show_help))
			addHelpItem(menu);
		
		return true;
	}

	/**
	 * Stops background work when the screen goes away. Each field is null-checked because a task
	 * field stays null when its category produced no box during this activity's life.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (loader != null)
			loader.interrupt();
		if (stopTask != null)
			stopTask.cancel(true);
		if (parkTask != null)
			parkTask.cancel(true);
		if (camTask != null)
			camTask.cancel(true);
		if (vmsTask != null)
			vmsTask.cancel(true);
		if (bikeTask != null)
			bikeTask.cancel(true);
		if (weatherTask != null)
			weatherTask.cancel(true);
		if (pollutionTask != null)
			pollutionTask.cancel(true);
		if (trainTask != null)
			trainTask.cancel(true);
	}
	
	/**
	 * Called from onCreate and again after a deletion, once setupLayout has cleared the columns;
	 * the work runs on a new thread so storage reads stay off the UI thread.
	 */
	@Override
	public void updateView()
	{
		loader = new BookmarksLoader();
		loader.start();
	}

	/**
	 * Title is the current city's name and subtitle the bookmarks string; home-as-up is enabled.
	 */
	public void setupActionBar()
	{
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.home__bookmarks));
		getSupportActionBar().setIcon(R.drawable.icon);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * True only when all nine items lists in MapDataCache are empty. Those lists are the ones the
	 * delete action walks and onDestroyActionMode clears, so this reports an empty selection
	 * rather than an empty set of stored bookmarks.
	 */
	public boolean hasNoBookmarks()
	{
		return MapDataCache.getInstance().parks.items.isEmpty()
				&& MapDataCache.getInstance().stopPoints.items.isEmpty()
				&& MapDataCache.getInstance().cams.items.isEmpty()
				&& MapDataCache.getInstance().genericPois.items.isEmpty()
				&& MapDataCache.getInstance().tripState.
					bookmarkRequests.isEmpty() 
				&& MapDataCache.getInstance().vms.items.isEmpty() && 
				MapDataCache.getInstance().poiSearch.items.isEmpty() && MapDataCache.getInstance().parkFavorites.items.isEmpty()
				&& MapDataCache.getInstance().poiNearby.items.isEmpty();
	}

	
	/**
	 * Opens the contextual bar handled by ActionCallback and keeps the returned mode.
	 */
	public void showActionMode()
	{
		actionMode = BookmarksActivity.this.startActionMode(new ActionCallback());
	}
	
	/**
	 * Contextual bar with a single delete entry. Clicking it deletes every selected entry of every
	 * category; ending the mode repaints the selected boxes with the normal border and empties the
	 * selection lists.
	 */
	public class ActionCallback implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu){
			// Item id and order are both 8; onActionItemClicked matches on that id, so the two
			// must stay in step.
			menu.add(Menu.NONE, 
					8, 
					8, 
					R.string.menu_delete)
							.setIcon(R.drawable.ic_menu_delete)
							.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			
			// Returning false tells the framework the menu was not changed after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item){
			
			// Any item id other than 8 skips the deletion but still finishes the mode and rebuilds
			// the screen below.
			switch (item.getItemId()){
			case 8:
				// One reader and two cursor holders are created up front and reused for every
				// category.
				PoiDatabaseReader reader = new PoiDatabaseReader(BookmarksActivity.this);
				CamCursorHolder camCursorHolder = new CamCursorHolder(BookmarksActivity.this);
				DirectionsCursorHolder directionsCursorHolder = new DirectionsCursorHolder(BookmarksActivity.this);
				
				// For each selected stop the id is passed to refresh with type code 0, the same
				// code loadStops passes to loadPois, and then removed from the cached result list
				// that addBookmarkRow renders. Because loadStops returns early while the cache is
				// filled, trimming the cache is what keeps the rebuilt screen in step without a
				// reload.
				for (StopPoint stop : MapDataCache.getInstance().stopPoints.items)
				{
					reader.refresh(stop.getId() , 0);
					MapDataCache.getInstance().stopPoints.result.second.remove(stop);
				}
				for (Park park : MapDataCache.getInstance().parks.items)
				{
					reader.refresh(park.getId() , 1);
					MapDataCache.getInstance().parks.result.second.remove(park);
				}
				// Cams live in their own bookmark store: a fresh adapter is opened per cam and the
				// bookmark deleted by id. On an exception, continue skips the cache removal so the
				// cam stays on screen, but the finally block still closes the database first.
				for (Cam cam : MapDataCache.getInstance().cams.items)
				{
					String camId = cam.getId();
					try
					{
						camCursorHolder.helper = new CamBookmarkAdapter(camCursorHolder.context);
						camCursorHolder.helper.open();
						camCursorHolder.helper.deleteBookmark(camId);
					}
					catch (Exception e)
					{
						camCursorHolder.getClass().getName();
						e.getMessage();
						e.printStackTrace();
						continue;
					}
					finally
					{
						if (camCursorHolder.helper != null)
							camCursorHolder.helper.dbHelper.close();
					}
					MapDataCache.getInstance().cams.result.second.remove(cam);
				}
				
				// Selected train stations use type code 108, matching loadTrains and the 108 row
				// case.
				for (GenericGeoPOI gpoi : MapDataCache.getInstance().genericPois.items)
				{
					reader.refresh(gpoi.getId(), 108);
					MapDataCache.getInstance().genericPois.result.second.remove(gpoi);
				}
				// Journeys are selected in bookmarkRequests but displayed from
				// tripState.bookmarks, so the delete looks up by bookmark key and removes from the
				// displayed list; a failed delete keeps the journey displayed.
				for (BookmarksRequestInfo bri : MapDataCache.getInstance().tripState.bookmarkRequests)
				{
					String bookmarkKey = bri.getBookmarkKey();
					try
					{
						directionsCursorHolder.open();
						directionsCursorHolder.helper.deleteBookmark(bookmarkKey);
					}
					catch (Exception e)
					{
						directionsCursorHolder.getClass().getName();
						e.getMessage();
						e.printStackTrace();
						continue;
					}
					finally
					{
						if (directionsCursorHolder.helper != null)
							directionsCursorHolder.helper.dbHelper.close();
					}
					MapDataCache.getInstance().tripState.bookmarks.remove(bri);
				}
				// The remaining categories follow the stop pattern with their own type codes: 5
				// for vms, 8 for parkFavorites, 139 for poiSearch and 140 for poiNearby, the same
				// codes their load methods and the PreferredService cases use.
				for (Vms vms : MapDataCache.getInstance().vms.items)
				{
					reader.refresh(vms.getId() , 5);
					MapDataCache.getInstance().vms.result.second.remove(vms);
				}
				for (Park bikePark : MapDataCache.getInstance().parkFavorites.items)
				{
					reader.refresh(bikePark.getId() , 8);
					MapDataCache.getInstance().parkFavorites.result.second.remove(bikePark);
				}
				for (GenericGeoPOI weather : MapDataCache.getInstance().poiSearch.items)
				{
					reader.refresh(weather.getId() , 139);
					MapDataCache.getInstance().poiSearch.result.second.remove(weather);
				}
				for (GenericGeoPOI pol : MapDataCache.getInstance().poiNearby.items)
				{
					reader.refresh(pol.getId() , 140);
					MapDataCache.getInstance().poiNearby.result.second.remove(pol);
				}

			}
			// finish ends the mode, which leads to onDestroyActionMode emptying the selection
			// lists; setupLayout then replaces all columns and resets the cursor, and updateView
			// renders the trimmed caches.
			mode.finish();
			setupLayout();
			updateView();
			return true;
		}
		
		/**
		 * For each category, every selected entry is compared with the tag of every box in every
		 * column, and the matching box gets the plain border back. The cost grows as selected
		 * entries times columns times boxes per column.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			for (StopPoint stop : MapDataCache.getInstance().stopPoints.items)
				for (int j=0; j<columns;j++)
				{
					// findViewWithTag compares tags with equals, so the Integer j matches the
					// Integer index setupLayout stored on the column.
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
							if (columnContainer.getChildAt(i).getTag()instanceof StopPoint &&
								columnContainer.getChildAt(i).getTag().equals(stop))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
				}
					// Runs once after the loops over stops, despite its indentation, emptying the
					// stop selection.
					MapDataCache.getInstance().stopPoints.items.clear();
			for (Park park : MapDataCache.getInstance().parks.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
						// Both ordinary parks and bike parks are tagged with Park objects; a type
						// other than 4096 marks a box from the parks category, while the bike-park
						// pass below requires 4096.
						if (columnContainer.getChildAt(i).getTag()instanceof Park &&
						((Park)columnContainer.getChildAt(i).getTag()).
								getType() != 4096 &&
								columnContainer.getChildAt(i).getTag().equals(park))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().parks.items.clear();
			for (Cam cam : MapDataCache.getInstance().cams.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
							if (columnContainer.getChildAt(i).getTag() instanceof Cam &&
								columnContainer.getChildAt(i).getTag().equals(cam))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
			}
					MapDataCache.getInstance().cams.items.clear();

			// Train stations, poiSearch and poiNearby boxes are all tagged with GenericGeoPOI, so
			// these three passes tell them apart only through equals on the selected entry.
			for (GenericGeoPOI gpoi : MapDataCache.getInstance().genericPois.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
							if (columnContainer.getChildAt(i).getTag()instanceof GenericGeoPOI &&
								columnContainer.getChildAt(i).getTag().equals(gpoi))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().
						genericPois.items.clear();
			// Journey boxes are tagged with entries of tripState.bookmarks, while the selection
			// comes from tripState.bookmarkRequests; equals links the two.
			for (BookmarksRequestInfo bri : MapDataCache.getInstance().
					tripState.bookmarkRequests)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++)
					{
						if (columnContainer.getChildAt(i).getTag()
								instanceof BookmarksRequestInfo &&
								columnContainer.getChildAt(i).getTag().
								equals(bri))
								columnContainer.getChildAt(i).setBackgroundResource
								(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().tripState.bookmarkRequests.clear();

			for (Vms vms : MapDataCache.getInstance().vms.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++)
					{
						if (columnContainer.getChildAt(i).getTag()
								instanceof Vms &&
								columnContainer.getChildAt(i).getTag().
								equals(vms))
								columnContainer.getChildAt(i).setBackgroundResource
								(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().vms.items.clear();
					
			for (Park bikePark : MapDataCache.getInstance().parkFavorites.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
						if (columnContainer.getChildAt(i).getTag()instanceof Park &&
						((Park)columnContainer.getChildAt(i).getTag()).getType() == 4096 &&
								columnContainer.getChildAt(i).getTag().equals(bikePark))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().parkFavorites.items.clear();
			
			for (GenericGeoPOI weather : MapDataCache.getInstance().poiSearch.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
							if (columnContainer.getChildAt(i).getTag()instanceof GenericGeoPOI &&
								columnContainer.getChildAt(i).getTag().equals(weather))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().poiSearch.items.clear();
					
			for (GenericGeoPOI poi : MapDataCache.getInstance().poiNearby.items)
				for (int j=0; j<columns;j++)
				{
					LinearLayout columnContainer = 
							(LinearLayout) container.findViewWithTag(j);
					for(int i=0; i<columnContainer.getChildCount(); i++){
							if (columnContainer.getChildAt(i).getTag()instanceof GenericGeoPOI &&
								columnContainer.getChildAt(i).getTag().equals(poi))
								columnContainer.getChildAt(i).
										setBackgroundResource(R.drawable.bookmark_box_border);
					}
				}
					MapDataCache.getInstance().poiNearby.items.clear();
			
		}
	}
	
	/**
	 * Loads data off the UI thread and then hands view building to the UI thread, where views must
	 * be changed.
	 */
	public class BookmarksLoader extends Thread
	{
		/**
		 * Sum of the nine cached list sizes, read by the UI runnable to choose between the empty
		 * message and the category rows.
		 */
		public int totalCount = 0;
		/**
		 * For each category, first the switch is read: if the service is configured and has a
		 * Bookmarks setting, Boolean.parseBoolean turns its value into the flag, so only the text
		 * true in any letter case enables it. Then the category is loaded only if the flag is on
		 * and the service is configured. Example: SinglePark with Bookmarks set to no gives
		 * showParks false, loadParks is skipped, and case 1 of addBookmarkRow returns at once.
		 */
		public void countItems()
		{
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "SingleStop") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("SingleStop").getSetting("Bookmarks") 
					!= null))
				showStops = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("SingleStop").getSetting("Bookmarks").value);
			
			if (showStops && (StringUtils.getServiceConfig(BookmarksActivity.this, "SingleStop") != 
					null))
				loadStops();
		
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "SinglePark") !=
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("SinglePark").getSetting("Bookmarks") 
					!= null))
				showParks = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("SinglePark").getSetting("Bookmarks").value);
			
			if (showParks && (StringUtils.getServiceConfig(BookmarksActivity.this, "SinglePark") !=
					null))
				loadParks();
			
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedCams") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("PagedCams").getSetting("Bookmarks") 
					!= null))
				showCams = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("PagedCams").getSetting("Bookmarks").value);
			
			if (showCams && (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedCams") != 
					null))
				loadCams();
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedTrainStation") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("PagedTrainStation").getSetting("Bookmarks") 
					!= null))
				showTrains = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("PagedTrainStation").getSetting("Bookmarks").value);
			
			if (showTrains && (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedTrainStation") != 
					null))
				loadTrains();
			
			// Journeys check the city service named by ServiceNames.journeyPlanner directly
			// instead of going through StringUtils.getServiceConfig.
			if (AppState.getInstance(BookmarksActivity.this).getCurrentCity().
					getService(ServiceNames.journeyPlanner) != null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService(ServiceNames.journeyPlanner).getSetting("Bookmarks") 
					!= null))
				showRoutes = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService(ServiceNames.journeyPlanner).getSetting("Bookmarks").value);
			
			if (showRoutes && (AppState.getInstance(BookmarksActivity.this).
					getCurrentCity().getService(ServiceNames.journeyPlanner) 
					!= null))
				loadRoutes();
			
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedVms") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("PagedVms").getSetting("Bookmarks") 
					!= null))
				showVms = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("PagedVms").getSetting("Bookmarks").value);
			
			if (showVms && (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedVms")
					!= null))
				loadVms();
			
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "SingleWelbeVia") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("SingleWelbeVia").getSetting("Bookmarks") 
					!= null))
				showBikes = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("SingleWelbeVia").getSetting("Bookmarks").value);
			
			if (showBikes && (StringUtils.getServiceConfig(BookmarksActivity.this, "SingleWelbeVia")
					!= null))
				loadBikeParks();
			
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedWeather") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("PagedWeather").getSetting("Bookmarks") 
					!= null))
				showWeather = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("PagedWeather").getSetting("Bookmarks").value);
			
			if (showWeather && (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedWeather")
					!= null))
				loadWeather();
			
			if (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedPollution") != 
					null &&
					(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
							getService("PagedPollution").getSetting("Bookmarks") 
					!= null))
				showPollution = Boolean.parseBoolean(AppState.getInstance(BookmarksActivity.this).getCurrentCity().
						getService("PagedPollution").getSetting("Bookmarks").value);
			
			if (showPollution && (StringUtils.getServiceConfig(BookmarksActivity.this, "PagedPollution")
					!= null))
				loadPollution();
			
			// Counts whatever is cached, including categories loaded earlier whose switch is now
			// off. Example: 2 stops and 1 cam cached give 3, so the rows are built.
			totalCount = (MapDataCache.getInstance().stopPoints.result.second.size() +
							MapDataCache.getInstance().parks.result.second.size() + 
							MapDataCache.getInstance().cams.result.second.size() +
							MapDataCache.getInstance().genericPois.result.second.size() +
							MapDataCache.getInstance().tripState.bookmarks.size() +
							MapDataCache.getInstance().vms.result.second.size() +
							MapDataCache.getInstance().parkFavorites.result.second.size() +
							MapDataCache.getInstance().poiSearch.result.second.size() +
							MapDataCache.getInstance().poiNearby.result.second.size());
		}
		/**
		 * countItems runs while holding this thread's monitor; runOnUiThread only posts the
		 * runnable, so the view work happens later on the UI thread after the lock is released.
		 */
		@Override
		public void run()
		{
			try
			{
				synchronized(this)
				{
					countItems();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With nothing cached the no_items_found layout is added straight into
							// the root container, beside the empty columns.
							if(totalCount == 0)
							{
								LayoutInflater inflater = (LayoutInflater) 
										BookmarksActivity.this.getSystemService
											(Context.LAYOUT_INFLATER_SERVICE);
								BookmarksActivity.this.container.addView(inflater.
										inflate(R.layout.no_items_found, null));
							}
							else
							{
								Cursor c = null;
								SQLiteOpenHelper helper = null;
								try{
									// Reads distinct (_id, Count) rows from PreferredService
									// ordered by Count descending. Each _id is a category code, so
									// categories with a higher Count get their boxes added first.
									// Example: rows (1, 9) then (0, 4) lay out parks before stops.
									helper = new DatabaseHelper(
											BookmarksActivity.this);
									SQLiteDatabase db = helper.getWritableDatabase();

									c =  db.query(
											true, 
											"PreferredService",
											new String[] {
											"_id",
											"Count"
										}, 
										null, 
										null,  
										null, 
										null, 
										String.format("%s DESC", "Count"), 
										null);
									
									c.moveToFirst();
									while(!c.isAfterLast())
									{
										// Each row has its own try, so one category that fails to
										// build does not stop the rows after it.
										try{
											addBookmarkRow(c);
										}catch(Exception rowError){
											rowError.printStackTrace();
										}
										c.moveToNext();
									}
								}catch(Exception e){
									BookmarksLoader.this.getClass().getName(); 
									e.printStackTrace();
								}
									
								finally{
										// Cursor and helper are closed whether or not the query
										// succeeded.
										if(c != null)
										c.close();
										helper.close();
									}
								// If any selection list still holds entries after the rows are
								// built, the delete bar is opened again so the marked boxes can be
								// acted on.
								if (!(MapDataCache.getInstance().parks.items.isEmpty() &&
										MapDataCache.getInstance().stopPoints.items.isEmpty() &&
										MapDataCache.getInstance().cams.items.isEmpty() &&
										MapDataCache.getInstance().genericPois.items.isEmpty() &&
										MapDataCache.getInstance().tripState.bookmarkRequests.isEmpty() &&
										MapDataCache.getInstance().vms.items.isEmpty() && 
										MapDataCache.getInstance().parkFavorites.items.isEmpty() && 
										MapDataCache.getInstance().poiSearch.items.isEmpty() &&
										MapDataCache.getInstance().poiNearby.items.isEmpty()))
								showActionMode();
							}
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
	/**
	 * Lays out one category, chosen by the row's _id. Each case returns early when its switch is
	 * off or its cache is empty; otherwise it starts at currentColumn and, for every cached entry,
	 * inflates a box, tags it with the entry so selection and listeners can find it, sets the
	 * name, and adds it through getColumnContainer with a running index. Unknown codes match no
	 * case and add nothing.
	 */
	public void addBookmarkRow(Cursor c)
	{
		BookmarksActivity activity = BookmarksActivity.this;
		switch(c.getInt(c.getColumnIndex("_id"))){
			
			case 0:	
				
				if (!showStops || MapDataCache.getInstance().stopPoints.isEmpty())
					return;
				
				int i = currentColumn;
				// Generate the box list
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().stopPoints.result.second.size(); j++)
				{
					StopPoint stop = 
							MapDataCache.getInstance().stopPoints.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_stop_box, null);
					
					// Only the stop case marks entries already in the selection with the selected
					// border.
					if (MapDataCache.getInstance().stopPoints.items.
							contains(stop))
						bookmarkBox.setBackgroundResource
						(R.drawable.bookmark_box_border_selected);
					
					bookmarkBox.setTag(stop);
					bookmarkBox.setOnClickListener(new StopPointClickListener(
							activity, stop));
					bookmarkBox.setOnLongClickListener(new StopPointLongClickListener(
							activity));
					
					TextView stopName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_stop_box__name);
					stopName.setText(stop.getName());
					
					
					// The box is 20 pixels narrower than the column to make room for the 10-pixel
					// margins on each side. Example: a 720-pixel display with 2 columns gives 360,
					// so a 340-wide box plus 20 of margin fills the column.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
					
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// A stop with no cached schedules gets a StopPointInfoTask that fetches them
					// for this box; a stop that already has schedules is bound at once through
					// bindStopBox.
					if (stop.getSchedules() == null || 
							(stop.getSchedules() != null && stop.getSchedules().isEmpty()))
					{
						// The request uses the SingleStop service URL, the post-method flag and a
						// hash of the authentication password from resources; the same three
						// inputs recur in the other detail tasks.
						stopTask = new StopPointInfoTask(activity, 
								stop.getLocation(), true, 
							StringUtils.getServiceConfig(activity, "SingleStop").url, 
							activity.getResources().getBoolean(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)), 
							bookmarkBox, 
							stop);
						stopTask.setActive(activity.getResources()
								.getBoolean(R.bool.parameters__show_active_line));
						stopTask.setNodeId(stop.getId());
						stopTask.execute();
					}
					else
					{
						activity.bindStopBox(bookmarkBox, stop);
					}
				}
				break;
			case 1:

				if (!showParks || MapDataCache.getInstance().parks.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().parks.result.second.size(); j++)
				{
					Park park = 
							MapDataCache.getInstance().parks.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_park_box, null);
					
					bookmarkBox.setTag(park);
					bookmarkBox.setOnClickListener(new ParkClickListener(activity, park));
					bookmarkBox.setOnLongClickListener(new ParkBookmarkLongClickListener(activity));
					
					TextView parkName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_park_box__name);
					parkName.setText(park.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
					
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// A park whose free slot count is exactly 0 is fetched again through
					// ParkBookmarkInfoTask; any other value, including -1, is bound from the
					// cached object.
					if (park.getFreeSlots() == 0)
					{
						activity.parkTask = new ParkBookmarkInfoTask(activity, 
								park.getId(), park.getLocation(), 
							StringUtils.getServiceConfig(activity, "SinglePark").url, 
							activity.getResources().getBoolean
								(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)), 
								park, 
							bookmarkBox);
						parkTask.execute();
					}
					else
					{
						activity.bindParkBox(bookmarkBox, park);
					}
				}
				break;
			case 3:
				
				if (!showCams || MapDataCache.getInstance().cams.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().cams.result.second.size(); j++)
				{
					Cam cam = 
							MapDataCache.getInstance().cams.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_cam_box, null);
					
					bookmarkBox.setTag(cam);
					bookmarkBox.setOnClickListener(new CamInfoClickListener(activity, cam));
					bookmarkBox.setOnLongClickListener(new CamBookmarkLongClickListener(activity));
					
					TextView camName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_cam_box__name);
					camName.setText(cam.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);

					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					
					// Every cam box starts its own image task; the url must be set before execute.
					activity.camTask = new CamImageLoadTask(activity, activity, bookmarkBox);
					activity.camTask.url = cam.getUrl();
					activity.camTask.execute();
				}
				break;
			case 108:
					
				if (!showTrains || MapDataCache.getInstance().genericPois.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().genericPois.result.second.size(); j++)
				{
					GenericGeoPOI gpoi = 
							MapDataCache.getInstance().
							genericPois.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_train_station_box, null);

					bookmarkBox.setTag(gpoi);
					bookmarkBox.setOnClickListener(new TrainStationClickListener
							(activity, gpoi));
					bookmarkBox.setOnLongClickListener(new TrainStationBookmarkLongClickListener
							(activity));
					
					TextView camName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_train_station_box__name);
					camName.setText(gpoi.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
	
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// Train station boxes always start a PoiDetailsTask with code 108 and the
					// SingleTrainStation service URL.
					activity.trainTask = new PoiDetailsTask(activity, 
							gpoi.getId(), 108, gpoi.getLocation() ,
							StringUtils.getServiceConfig(activity, "SingleTrainStation").url, 
							activity.getResources().getBoolean
							(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)),
							bookmarkBox);
					trainTask.execute();
				}
				break;									
			case 6:
						
				// Journeys come from tripState.bookmarks and need no background task; the box
				// shows only the display name.
				if (!showRoutes || MapDataCache.getInstance().tripState.bookmarks.isEmpty())
					return;
					
				i = currentColumn;
					// Generate the box list
					inflater = (LayoutInflater) activity.getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);
					for (int j=0; j < MapDataCache.getInstance().tripState.bookmarks.size(); j++)
					{
						BookmarksRequestInfo bri = 
								MapDataCache.getInstance().
								tripState.bookmarks.get(j);
						
						RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
								(R.layout.bookmark_direction_box, null);

						bookmarkBox.setTag(bri);
						bookmarkBox.setOnClickListener(new RequestInfoClickListener
								(activity));
						bookmarkBox.setOnLongClickListener(new RouteBookmarkLongClickListener
								(activity));
						
						TextView brName = (TextView) bookmarkBox.
								findViewById(R.id.bookmark_direction_box__name);
						brName.setText(bri.getDisplayName());
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 10, 10, 10);
						LinearLayout column = (LinearLayout) StringUtils.
								getColumnContainer(i, columns, container);

						/// Add the box to the UI
						column.addView(bookmarkBox, lp);
						i++;
						itemCount++;
					}
					break;
					
			case 5:

				if (!showVms || MapDataCache.getInstance().vms.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().vms.result.second.size(); j++)
				{
					Vms vms = 
							MapDataCache.getInstance().vms.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_vms_box, null);
					
					bookmarkBox.setTag(vms);
					bookmarkBox.setOnClickListener(new VmsDetailsClickListener(activity, vms));
					bookmarkBox.setOnLongClickListener(new VmsLongClickListener(activity));
					
					TextView vmsName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_vms_box__name);
					vmsName.setText(vms.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
	
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// Every vms box starts a VmsInfoTask with the SingleVms service URL.
					activity.vmsTask = new VmsInfoTask(activity, vms.getId(), vms.getLocation(), 
								StringUtils.getServiceConfig(activity, "SingleVms").url, 
							activity.getResources().getBoolean
								(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)), 
								bookmarkBox, 
							vms);
					activity.vmsTask.execute();	
				}
				break;
			case 8:

				if (!showBikes || MapDataCache.getInstance().parkFavorites.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().
						parkFavorites.result.second.size(); j++)
				{
					Park park = 
							MapDataCache.getInstance().
							parkFavorites.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_bike_park_box, null);
					
					bookmarkBox.setTag(park);
					bookmarkBox.setOnClickListener(new BikeParkInfoClickListener(activity, park));
					bookmarkBox.setOnLongClickListener(new BikeParkLongClickListener(activity));
					
					TextView parkName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_bike_park_box__name);
					parkName.setText(park.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
					
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// Same rule as ordinary parks: a free slot count of 0 triggers
					// BikeParkInfoTask, which is passed 4096, the type value onDestroyActionMode
					// uses to recognise bike-park boxes.
					if (park.getFreeSlots() == 0)
					{
						activity.bikeTask = new BikeParkInfoTask(activity, 
								park.getId(), park.getLocation(), 
							StringUtils.getServiceConfig(activity, "SingleWelbeVia").url, 
							4096, 
							activity.getResources().getBoolean
								(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)), 
								park, 
							bookmarkBox);
						bikeTask.execute();
					}
					else
					{
						activity.bindBikeParkBox(bookmarkBox, park);
					}
				}
				break;
			case 139:
									
				if (!showWeather || MapDataCache.getInstance().poiSearch.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().
						poiSearch.result.second.size(); j++)
				{
					GenericGeoPOI weather = 
							MapDataCache.getInstance().
							poiSearch.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_weather_box, null);
					
					bookmarkBox.setTag(weather);
					bookmarkBox.setOnClickListener(new GenericPoiClickListener(activity, 
							weather));
					bookmarkBox.setOnLongClickListener(new BookmarkLongClickListener(activity));
					
					TextView weatherName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_weather_box__name);
					weatherName.setText(weather.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
					
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// Every poiSearch box starts a WeatherBoxUpdater with code 139 and the
					// SingleWeather service URL.
					weatherTask = new WeatherBoxUpdater(activity, 
							weather.getId(), 139, weather.getLocation() ,
							StringUtils.getServiceConfig(activity, "SingleWeather").url, 
							activity.getResources().getBoolean(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)), 
									bookmarkBox);
					weatherTask.execute();
				}
				break;
			case 140:
										
				if (!showPollution || MapDataCache.getInstance().poiNearby.isEmpty())
					return;
				
				i = currentColumn;
				// Generate the box list
				inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				for (int j=0; j < MapDataCache.getInstance().
						poiNearby.result.second.size(); j++)
				{
					GenericGeoPOI pol = 
							MapDataCache.getInstance().
							poiNearby.result.second.get(j);
					
					RelativeLayout bookmarkBox = (RelativeLayout) inflater.inflate
							(R.layout.bookmark_pollution_box, null);
					
					bookmarkBox.setTag(pol);
					bookmarkBox.setOnClickListener(new PoiClickListener(activity, 
							pol));
					bookmarkBox.setOnLongClickListener(new PoiLongClickListener(activity));
					
					TextView polName = (TextView) bookmarkBox.
							findViewById(R.id.bookmark_pollution_box__name);
					polName.setText(pol.getName());
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							columnWidth - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					LinearLayout column = (LinearLayout) StringUtils.
							getColumnContainer(i, columns, container);
					
					/// Add the box to the UI
					column.addView(bookmarkBox, lp);
					i++;
					itemCount++;
					// Every poiNearby box starts a PoiInfoTask with code 140 and the
					// SinglePollution service URL.
					pollutionTask = new PoiInfoTask(activity, 
							pol.getId(), 140, pol.getLocation() ,
							StringUtils.getServiceConfig(activity, "SinglePollution").url, 
							activity.getResources().getBoolean(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(activity.getString
									(R.string.parameters__authentication_password)), 
									bookmarkBox);
					pollutionTask.execute();
				}
				break;	
		}
		// The next category continues in the column after the last box. Example: with 2 columns
		// and 3 stops laid out first, itemCount is 3 and currentColumn becomes 1. An early return
		// skips this, which leaves the cursor as it was since itemCount did not change.
		currentColumn = itemCount % columns;
		} 
	}
	
	/**
	 * Rebuilds the empty column grid and resets the layout cursor; it must run on the UI thread
	 * before any addBookmarkRow call. removeAllViews also discards an earlier no_items_found view.
	 */
	public void setupLayout()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		
		columns = getResources().getInteger(R.integer.bookmark_columns);
		
		container = (LinearLayout) findViewById(
				R.id.bookmark_home__super_root);
		container.removeAllViews();
		for(int i = 0; i < columns; i++)
		{
			LinearLayout column = (LinearLayout) inflater.inflate
					(R.layout.bookmark_box_home, null);
			// The Integer index is what onDestroyActionMode looks the column up by.
			column.setTag(i);
			container.addView(column);
		}

		// Integer division of the display width in pixels. Example: 1080 pixels and 3 columns give
		// 360 per column.
		columnWidth = getWindowManager().getDefaultDisplay().getWidth() / 
				columns; 
		currentColumn = 0;
		itemCount = 0;
	}

	/**
	 * Fills a stop box with at most three schedule rows, or shows the no-schedules view when the
	 * list is null or empty.
	 */
	public final void bindStopBox(View stopBox, StopPoint stop)
	{
		ArrayList<Schedule> schedules = stop.getSchedules();
		
		if (schedules == null || schedules.size() == 0)
		{
			stopBox.findViewById(R.id.bookmark_stop_box__no_shedules).
				setVisibility(View.VISIBLE);
			return;
		}
		
		// Set the schedules
		TableLayout stopSchedules = 
				(TableLayout) stopBox.findViewById(R.id.bookmark_stop_box__schedules);
		// Example: 5 schedules give subList(0, 3), so 3 rows; 2 schedules give 2 rows. subList is
		// a view over the stop's list, so it is copied into a new ArrayList before the adapter
		// gets it.
		List<Schedule> maxSchedules = schedules.subList
				(0, schedules.size() > 3 ? 3 : schedules.size());
		ArrayList<Schedule> consideredSchedules = 
				new ArrayList<Schedule>(maxSchedules);
		
		ScheduleAdapter adapter = new ScheduleAdapter(this, R.layout.schedule_item, 
				consideredSchedules, stop);
					
		// Rows are appended to the table, so each call adds rows to whatever the box already
		// holds.
		for (int i=0; i<(schedules.size()>3?3:schedules.size()); i++)
			stopSchedules.addView(adapter.getView(i, null,null));
		
	}	
	
	/**
	 * A null park shows the data error text. Otherwise the real-time capacity text is used unless
	 * the DynamicParking service is not configured or the free slot count is -1. Example: 12 free
	 * of 50 with DynamicParking present formats park__capacity with 12 and 50; -1 free formats the
	 * no-realtime text with 50 only.
	 */
	public final void bindParkBox(View parkBox, Park park)
	{
		if (park == null)
		{
			((TextView)parkBox.
				findViewById(R.id.bookmark_park_box__capacity)).
				setText(R.string.global__retrive_data_error);
		}	
		else
		{
			String capacityText = 
					(StringUtils.getServiceConfig(BookmarksActivity.this, 
							"DynamicParking") == null || park.getFreeSlots() == -1)?
					String.format(getString
							(R.string.park__capacity_no_realtime), 
							park.capacity) :
					String.format(BookmarksActivity.this.
							getString(R.string.park__capacity), 
							park.getFreeSlots(), park.capacity);
			
			((TextView)parkBox.
				findViewById(R.id.bookmark_park_box__capacity)).
				setText(capacityText);
			
			// The tariff line is shown only when the timetable is non-null and not the literal
			// text null; otherwise it is hidden.
			if (park.getTimeTable() != null && (!park.getTimeTable().equals("null")))
			{
				((TextView)parkBox.
					findViewById(R.id.bookmark_park_box__tariff)).
					setText(park.getTimeTable());
				
				((TextView)parkBox.
						findViewById(R.id.bookmark_park_box__tariff)).
						setVisibility(View.VISIBLE);
			}
			else
			{
				((TextView)parkBox.
						findViewById(R.id.bookmark_park_box__tariff)).
						setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Bike parks show real-time capacity only when the park is marked dynamic and its free slot
	 * count is not -1, and hide the tariff line when the timetable is the text -.
	 */
	public final void bindBikeParkBox(View parkBox, Park park)
	{
		if (park == null)
		{
			((TextView)parkBox.
				findViewById(R.id.bookmark_bike_park_box__capacity)).
				setText(R.string.global__retrive_data_error);
		}	
		else
		{
			String capacityText = (park.dynamic && park.getFreeSlots() != -1) ? 
					String.format(BookmarksActivity.this.
						getString(R.string.park__capacity), park.getFreeSlots(), 
							park.capacity) :
					String.format(getString
							(R.string.park__capacity_no_realtime), 
							park.capacity);
			((TextView)parkBox.
					findViewById(R.id.bookmark_bike_park_box__capacity)).
					setText(capacityText);

			if (!park.getTimeTable().equals("-"))
			{
				((TextView)parkBox.
					findViewById(R.id.bookmark_bike_park_box__tariff)).
					setText(park.getTimeTable());
				((TextView)parkBox.
						findViewById(R.id.bookmark_bike_park_box__tariff)).
						setVisibility(View.VISIBLE);
			}
			else
			{
					((TextView)parkBox.
						findViewById(R.id.bookmark_bike_park_box__tariff)).
						setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Reads stored entries of type 0 only when the stop cache is empty, so later loads reuse the
	 * trimmed cache. Each entry is cast to StopPoint, so the reader must return that type for code
	 * 0.
	 */
	public final void loadStops()
	{
		
		if (!MapDataCache.getInstance().stopPoints.isEmpty())
			return;
		
		PoiDatabaseReader reader = new PoiDatabaseReader(this);
			
			ArrayList<StopPoint> stopPoints = new ArrayList<StopPoint>();
			
			for (BasePOI base : reader.loadPois(0))
			{
				stopPoints.add((StopPoint) base);
			}
			
			// The pair holds the count first and the list second; addBookmarkRow, countItems and
			// the delete action work on the second element.
			MapDataCache.getInstance().
				stopPoints.setResult(new Pair(stopPoints.size(), stopPoints));
	}
	
	public final void loadParks()
	{

		if (!MapDataCache.getInstance().parks.isEmpty())
			return;
		
		PoiDatabaseReader reader = new PoiDatabaseReader(this);
			
			ArrayList<Park> parks = new ArrayList<Park>();
			
			for (BasePOI base : reader.loadPois(1))
			{
				parks.add((Park) base);
			}
			
			MapDataCache.getInstance().
				parks.setResult(new Pair(parks.size(), parks));
	}
	
	/**
	 * Reads cam bookmarks within the current city's bounds from the cam bookmark store and builds
	 * a Cam from each row's id, name, coordinates and url.
	 */
	public final void loadCams()
	{
		
		if (!MapDataCache.getInstance().cams.isEmpty())
			return;
		
		CamCursorHolder cursorHolder = new CamCursorHolder(BookmarksActivity.this);
			
		ArrayList<Cam> cams = new ArrayList<Cam>();
		
		ArrayList<Cam> camResults = new ArrayList<Cam>();
		// Read the bookmarked cams of the current city
		try
		{
			cursorHolder.helper = new CamBookmarkAdapter(cursorHolder.context);
			cursorHolder.helper.open();
			cursorHolder.cursor = cursorHolder.helper.queryBookmarksInBounds(
					AppState.getInstance(cursorHolder.context).getCurrentCity().bounds);
			cursorHolder.cursor.moveToFirst();
			while (!cursorHolder.cursor.isAfterLast())
			{
				String id = cursorHolder.cursor.getString(cursorHolder.cursor.getColumnIndex("_id"));
				String displayName = cursorHolder.cursor.getString(cursorHolder.cursor.getColumnIndex("DisplayName"));
				double latitude = cursorHolder.cursor.getDouble(cursorHolder.cursor.getColumnIndex("Latitude"));
				double longitude = cursorHolder.cursor.getDouble(cursorHolder.cursor.getColumnIndex("Longitude"));
				String url = cursorHolder.cursor.getString(cursorHolder.cursor.getColumnIndex("Url"));
				camResults.add(new Cam(id, new LatLng(latitude, longitude), displayName, url));
				cursorHolder.cursor.moveToNext();
			}
		}
		catch (Exception e)
		{
			cursorHolder.getClass().getName();
			e.getMessage();
			e.printStackTrace();
		}
		finally
		{
			// Cursor and holder are closed on every path before the results are cached.
			if (cursorHolder.cursor != null)
				cursorHolder.cursor.close();
			cursorHolder.close();
		}
		for(Cam cam : camResults)
			cams.add(cam);
		
		MapDataCache.getInstance().
			cams.setResult(new Pair(cams.size(), cams));
	}
	
	/**
	 * Same pattern as loadStops with type code 108 and GenericGeoPOI entries.
	 */
	public final void loadTrains()
	{
		
		if (!MapDataCache.getInstance().genericPois.isEmpty())
			return;
		
		PoiDatabaseReader reader = new PoiDatabaseReader(this);
			
			ArrayList<GenericGeoPOI> genericPois = new ArrayList<GenericGeoPOI>();
			
			for (BasePOI base : reader.loadPois(108))
			{
				genericPois.add((GenericGeoPOI) base);
			}
			
			MapDataCache.getInstance().
				genericPois.setResult(new Pair(genericPois.size(), genericPois));
	}
	
	/**
	 * Reads journey bookmarks within the current city's bounds; each row becomes a
	 * BookmarksRequestInfo with from and to locations, modality type, id and display name. Rows
	 * read before a failure are kept.
	 */
	public final void loadRoutes()
	{
		if (!MapDataCache.getInstance().tripState.bookmarks.isEmpty())
			return;
		DirectionsCursorHolder dch = new DirectionsCursorHolder(this);
		
		ArrayList<BookmarksRequestInfo> requests = new ArrayList<BookmarksRequestInfo>();
		
		// Read the bookmarked journeys of the current city
		try
		{
			dch.open();
			dch.cursor = dch.helper.findInBounds(AppState.getInstance(dch.context).getCurrentCity().bounds);
			dch.cursor.moveToFirst();
			while (!dch.cursor.isAfterLast())
			{
				String id = dch.cursor.getString(dch.cursor.getColumnIndex("_id"));
				String displayName = dch.cursor.getString(dch.cursor.getColumnIndex("DisplayName"));
				String fromLocation = dch.cursor.getString(dch.cursor.getColumnIndex("FromLocation"));
				double fromLatitude = dch.cursor.getDouble(dch.cursor.getColumnIndex("FromLatitude"));
				double fromLongitude = dch.cursor.getDouble(dch.cursor.getColumnIndex("FromLongitude"));
				String toLocation = dch.cursor.getString(dch.cursor.getColumnIndex("ToLocation"));
				double toLatitude = dch.cursor.getDouble(dch.cursor.getColumnIndex("ToLatitude"));
				double toLongitude = dch.cursor.getDouble(dch.cursor.getColumnIndex("ToLongitude"));
				int modalityType = dch.cursor.getInt(dch.cursor.getColumnIndex("ModalityType"));
				JourneyLocation from = new JourneyLocation(new LatLng(fromLatitude, fromLongitude), fromLocation);
				JourneyLocation to = new JourneyLocation(new LatLng(toLatitude, toLongitude), toLocation);
				requests.add(new BookmarksRequestInfo(from, to, modalityType, id, displayName));
				dch.cursor.moveToNext();
			}
		}
		catch (Exception e)
		{
			dch.getClass().getName();
			e.getMessage();
			e.printStackTrace();
		}
		finally
		{
			if (dch.cursor != null)
				dch.cursor.close();
			dch.close();
		}
		
		// Journeys are stored by assigning the list itself rather than through setResult; the
		// guard above checks this same list.
		MapDataCache.getInstance().
			tripState.bookmarks = requests;
	}
	
	 /**
	  * Same pattern as loadStops with type code 5 and Vms entries.
	  */
	 public final void loadVms()
	{
		 
		 	if(!MapDataCache.getInstance().vms.isEmpty())
		 		return;
			
			PoiDatabaseReader reader = new PoiDatabaseReader(this);
				
				ArrayList<Vms> vmsPois = new ArrayList<Vms>();
				
				for (BasePOI base : reader.loadPois(5))
				{
					vmsPois.add((Vms) base);
				}
				
				MapDataCache.getInstance().
					vms.setResult(new Pair(vmsPois.size(), vmsPois));
		}
	
	/**
	 * Same pattern with type code 139, stored in the poiSearch cache.
	 */
	public final void loadWeather()
	{
		
		if (!MapDataCache.getInstance().poiSearch.isEmpty())
			return;
		
		PoiDatabaseReader reader = new PoiDatabaseReader(this);
			
			ArrayList<GenericGeoPOI> poiSearchPois = new ArrayList<GenericGeoPOI>();
			
			for (BasePOI base : reader.loadPois(139))
			{
				poiSearchPois.add((GenericGeoPOI) base);
			}
			
			MapDataCache.getInstance().
				poiSearch.setResult(new Pair(poiSearchPois.size(), poiSearchPois));
	}
	
	/**
	 * Same pattern with type code 140, stored in the poiNearby cache.
	 */
	public final void loadPollution()
	{
		
		if (!MapDataCache.getInstance().poiNearby.isEmpty())
			return;
		
		PoiDatabaseReader reader = new PoiDatabaseReader(this);
			
			ArrayList<GenericGeoPOI> poiNearbyPois = new ArrayList<GenericGeoPOI>();
			
			for (BasePOI base : reader.loadPois(140))
			{
				poiNearbyPois.add((GenericGeoPOI) base);
			}
			
			MapDataCache.getInstance().
				poiNearby.setResult(new Pair(poiNearbyPois.size(), poiNearbyPois));
	}
	
	 /**
	  * Same pattern with type code 8, Park entries, stored in the parkFavorites cache.
	  */
	 public final void loadBikeParks()
		{
			 
			 	if(!MapDataCache.getInstance().parkFavorites.isEmpty())
			 		return;
				
				PoiDatabaseReader reader = new PoiDatabaseReader(this);
					
					ArrayList<Park> bikePois = new ArrayList<Park>();
					
					for (BasePOI base : reader.loadPois(8))
					{
						bikePois.add((Park) base);
					}
					
					MapDataCache.getInstance().
						parkFavorites.setResult(new Pair(bikePois.size(), bikePois));
			}
	
	
}
