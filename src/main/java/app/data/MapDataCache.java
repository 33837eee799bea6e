/*
 * Process-wide store that lets map views share server results, the camera position, trip selection
 * and route data. Each POI kind has its own ResultHolder, whose lists, marker map and selected
 * item screens read and write directly. clearAll empties nearly everything, while resetFields only
 * drops selections. getInstance creates the shared instance lazily, though the public constructor
 * also allows separate instances.
 */
package app.data;

import com.google.android.gms.maps.model.CameraPosition;

import app.request.directions.JourneyResult;
import app.transit.query.TimeRange;

import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.free2move.business.directions.BookmarksRequestInfo;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.directions.Trip;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.business.news.News;
import it.zalledor.free2move.business.news.Sources;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.free2move.business.vms.Vms;

import java.util.ArrayList;

/*
    Singleton object which is the central point of data for the rest of the apps modules,
    contains all the datas needed to propagate data between different views
 */

public class MapDataCache {
	/**
	 * Each holder starts empty. clearAll resets the eighteen before miscItems, while resetFields
	 * only clears their current selection.
	 */
	public ResultHolder<StopPoint> stopPoints = new ResultHolder<StopPoint>();
    public ResultHolder<Line> lines = new ResultHolder<Line>();
    public ResultHolder<Park> parks = new ResultHolder<Park>();
    public ResultHolder<Cam> cams = new ResultHolder<Cam>();
    public ResultHolder<Traffic> traffic = new ResultHolder<Traffic>();
    public ResultHolder<Vms> vms = new ResultHolder<Vms>();
    public ResultHolder<GenericGeoPOI> genericPois = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<Sources> sources = new ResultHolder<Sources>();
    public ResultHolder<News> news = new ResultHolder<News>();
    public ResultHolder<Park> parkFavorites = new ResultHolder<Park>();
    public ResultHolder<GenericGeoPOI>  poiFavorites = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<ScheduledEvent> scheduledEvents = new ResultHolder<ScheduledEvent>();
    public ResultHolder<GenericGeoPOI> poiSearch = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<GenericGeoPOI> poiNearby = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<GenericGeoPOI> poiRoute = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<GenericGeoPOI> poiAlerts = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<GenericGeoPOI> poiExtras = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<GenericGeoPOI> poiOther = new ResultHolder<GenericGeoPOI>();
    public ResultHolder<GenericGeoPOI> miscItems = new ResultHolder<GenericGeoPOI>();
    /**
     * Null until a screen stores a position; getCameraPosition returns it as is, and clearAll sets
     * it back to null.
     */
    public CameraPosition cameraPosition = null;
    public TripData tripState = new TripData();
    /**
     * clearAll empties this list in place, so references to it held elsewhere see it empty.
     */
    public ArrayList<PoiCategory> requests = new ArrayList<PoiCategory>();
    public RouteData routeState = new RouteData();


	/**
	 * Holds trip data
	 * 
	 */
	public class TripData{
		public JourneyResult tripRouteInfo = null;
		public Trip trip = null;
		/**
		 * Like selectedSegment, -1 is the cleared state that clearAll restores.
		 */
		public int selectedIndex = -1;
		/**
		 * Index of the selected segment of the trip; -1 means none.
		 */
		public int selectedSegment = -1;
		/**
		 * clearAll does not touch this field, so it survives a full reset.
		 */
		public RequestInfo requestInfo = null;
        public ArrayList<BookmarksRequestInfo> bookmarks = new ArrayList<BookmarksRequestInfo>();
        public ArrayList<BookmarksRequestInfo> bookmarkRequests = new ArrayList<BookmarksRequestInfo>();		
	}
	
	/**
	 * Holds route line data
	 * 
	 */
	public class RouteData{
		/**
		 * Starts as an empty list, but clearAll sets it to null, so code reading it after a reset
		 * must check for null.
		 */
		public ArrayList<RouteLine> routeLines = new ArrayList<RouteLine>();
		public TimeRange routeInfo;
	}
	
	
	/**
	 * Resets the eighteen holders from stopPoints to poiOther, each losing its result, items,
	 * marker cache and selection; miscItems is left as is. It also clears the camera, the trip
	 * selection, the bookmark lists and the requests list, and drops route data.
	 */
	public void clearAll () {
		this.stopPoints.reset();
		this.lines.reset();
		this.parks.reset();
		this.cams.reset();
		this.traffic.reset();
		this.vms.reset();
		this.genericPois.reset();
		this.news.reset();
		this.sources.reset();
		
		// clear the camera position
		this.cameraPosition = null;

		// clear trip data
		this.tripState.tripRouteInfo = null;
		this.tripState.trip = null;
		this.tripState.selectedIndex = -1;
		this.tripState.selectedSegment = -1;
		this.tripState.bookmarks.clear();
		this.tripState.bookmarkRequests.clear();
		
		// clear requests
		this.requests.clear();
		
		// clear favorites data
		this.parkFavorites.reset();
		this.poiFavorites.reset();
		
		// clear scheduled events
		this.scheduledEvents.reset();
		
		// clear poi search and nearby data
		this.poiSearch.reset();
		this.poiNearby.reset();
		
		// clear route data
		this.poiRoute.reset();
		this.routeState.routeLines = null;
		this.routeState.routeInfo = null;
		this.poiAlerts.reset();
		this.poiExtras.reset();
		this.poiOther.reset();
	}

	/**
	 * The field is public and mutable, so assigning null here makes the next getInstance call
	 * build a fresh cache.
	 */
	public static MapDataCache instance = null;
	
	/**
	 * Creates the cache on the first call and returns the same object afterwards.
	 */
	public static MapDataCache getInstance() {
		if(instance==null)
			instance = new MapDataCache();
		
		return instance;
	}
	
	/**
	 * Resets the currently selected item of every holder
	 */
    public void resetFields() {
    	// Only selections are cleared: items, marker caches and results stay, and miscItems keeps
    	// its selection, so lists remain drawable after this call.
    	this.stopPoints.current = null;        
        this.lines.current = null;        
        this.parks.current = null;        
        this.cams.current = null;        
        this.traffic.current = null;        
        this.vms.current = null;        
        this.genericPois.current = null;        
        this.news.current = null;        
        this.sources.current = null;        
        this.parkFavorites.current = null;
        this.poiFavorites.current = null;
        this.scheduledEvents.current = null;
        this.poiSearch.current = null;
        this.poiNearby.current = null;
        this.poiRoute.current = null;
        this.poiAlerts.current = null;
        this.poiExtras.current = null;
        this.poiOther.current = null;
    }
    
    /**
     * Starts with every holder empty, no camera position, and fresh trip and route state.
     */
    public MapDataCache(){
    	
    }


    /**
	 * Get the stored camera position
	 * 	   
	 * @return the stored camera position
	 */
	public CameraPosition getCameraPosition(){
		return this.cameraPosition;
	}
}
