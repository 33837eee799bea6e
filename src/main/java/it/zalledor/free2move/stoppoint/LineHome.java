package it.zalledor.free2move.stoppoint;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.ExpandableListFragment;
import app.data.MapDataCache;
import app.data.ResultListener;
import app.gms.parcel.MapHelper;
import app.route.stops.FeedbackActivity;
import app.route.stops.LineListFragment;
import app.route.stops.RouteMapFragment;
import app.route.stops.RouteStopsFragment;

import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Lists lines. Choosing a route opens StopPointActivity in single pane. In two pane it fills the
 * details pane with the route map (viewMode 1) or its stop list (viewMode 2).
 */
public class LineHome extends FeedbackActivity implements ResultListener<Line>, ExpandableListFragment.PageLoadCallback {
	
	/**
	 * The last route opened. Both ids are saved with the instance state and are used as arguments
	 * when the details view is toggled.
	 */
	public String lineId = null;
	public String routeId = null;

	/**
	 * Builds the options menu
	 * 
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		
		addHomeMenu(menu);
		addSearchMenu(menu);
		if (getResources().getBoolean(R.bool.parameters__show_help)) addHelpMenu(menu);
		// The map/list toggle shows only in two pane.
		if (hasTwoPanes) addRouteMenu(menu);
		
		// Voice search needs both the city feature and speech recognition on the device.
		if ( (AppState.getInstance( this ).getCurrentCity().findSource("VoiceRecognition")!= null) &&
				MapHelper.isSpeechRecognitionAvailable(this)) addVoiceMenu(menu);
		addCommonMenu(menu);
		if(AppState.getInstance( this ).getCurrentCity().findSource("QoSFeedback")!= null
				|| AppState.getInstance( this ).getCurrentCity().findSource("VehicleOccupancyFeedback")!= null)
			super.addFeedbackMenu(menu);
		return true;
	}
	
	/**
	 * Adds the map and list items that switch the details pane (handled in onOptionsItemSelected).
	 */
	public void addRouteMenu(Menu menu){
		menu.add(0, R.id.menu__new__selectroute__map, 2, R.string.menu_map_view).setIcon(R.drawable.ic_menu_map_mode)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, R.id.menu__new__selectroute__list, 3, R.string.menu_list_view).setIcon(R.drawable.ic_menu_list)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Adds the voice search item under the id LineListFragment handles.
	 */
	@Override
	public void addVoiceMenu(Menu menu){
		menu.add(0, R.id.menu_voice_recognition, 9, R.string.menu_speak).setIcon(R.drawable.ic_menu_speak)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/**
	 * Shows the selected route, in a new activity or in the details pane
	 * 
	 */

	public void openRoute(int index, Line routesBase){
		// Drops the stop points of the previous route before a new one is opened.
		MapDataCache.getInstance().stopPoints.reset();

		// index must be valid in routesBase.getRoutes(), and the entry must be a RouteLine.
		String RouteId = ((RouteLine)routesBase.getRoutes().get(index)).getRouteId();
		String routeToString = ((RouteLine)routesBase.getRoutes().get(index)).getName();
		String LineToString = routesBase.getLineId();
		
		routeId = RouteId;
		lineId = LineToString;
		
		// If we are in single pane mode, start a new activity with the desired fragment
		if (!hasTwoPanes){
			Intent showStopPointActivity = new Intent(this, StopPointActivity.class);
			showStopPointActivity.putExtra("ROUTE_ID", RouteId);
			showStopPointActivity.putExtra("ROUTE", routeToString);
			
			// In single pane, "Line" carries the line name and "LineId" the id. lineId was already
			// set to the id above.
			LineToString =routesBase.getName();
			showStopPointActivity.putExtra("Line", LineToString);
			showStopPointActivity.putExtra("LineId", routesBase.getLineId());
			
			startActivity(showStopPointActivity);
		}
		
		// If we are in dual pane mode, add or replace the fragment in <main_layout__details>
		else{			
			Bundle b = new Bundle();
			b.putString("ROUTE_ID", RouteId);
			b.putString("ROUTE", routeToString);
			b.putString("LineId", LineToString);


			// The old details fragment is removed first. If the mode is neither 1 nor 2, the pane
			// is left empty.
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null){
	            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
	            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
	            t.commit();
	    	}
			switch (viewMode)
			{
			case 1:
				routeDetailFragment = new RouteMapFragment();
				routeDetailFragment.setArguments(b);
		        FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
		        t1.add(R.id.main_layout__details, routeDetailFragment);
		        t1.commit();
		        break;
		        
			case 2:
				stopsFragment = new RouteStopsFragment();
				stopsFragment.setArguments(b);
		        FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
		        t2.add(R.id.main_layout__details, stopsFragment);
		        t2.commit();
		        break;
		        
			default:
			    return;
			}
		}
	}
	
	/**
	 * Recreates the line list fragment
	 * 
	 */
	@Override
	public void restoreFragments() {
		
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null){
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
            t.commit();
    	}
		
		routesFragment = new LineListFragment();
        FragmentTransaction t0 = getSupportFragmentManager().beginTransaction();
        t0.add(R.id.main_layout__main, routesFragment);
        t0.commit();
        // One activity receives both line callbacks and child clicks from this list.
        routesFragment.lineCallback=this;
        routesFragment.childClickListener=this;
	}
	
	/**
	 * Sets up the Action Bar
	 * 
	 */
	public void setupActionBar(){
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.line__title));
        getSupportActionBar().setIcon(R.drawable.routes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
    
	/**
	 * Toggles the details pane between route map and stop list
	 */
    @Override
		public boolean onOptionsItemSelected(MenuItem item) {
    	// Built from the remembered ids, with no "ROUTE" name. Both ids are null if no route has
    	// been opened.
    	Bundle b = new Bundle();
		b.putString("ROUTE_ID", routeId);
		b.putString("LineId", lineId);
        
    	switch (item.getItemId()){
    	
	    	case R.id.menu__new__selectroute__map:
	    		viewMode = 1;
		    	FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
		    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null){
		            t1.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
		    	}
	    		
	    		routeDetailFragment = new RouteMapFragment();
	    		routeDetailFragment.setArguments(b);
	            t1.add(R.id.main_layout__details, routeDetailFragment);
	            // The removal and the add are on the back stack together, so Back restores the
	            // previous details fragment.
	            t1.addToBackStack(null);
	            t1.commit();
	
	            getSherlock().dispatchInvalidateOptionsMenu();
	
		        return super.onOptionsItemSelected(item);
	
	    	case R.id.menu__new__selectroute__list:
	    		viewMode = 2;
		    	FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
		    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null){
		            t2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
		    	}
	    		
	    		stopsFragment = new RouteStopsFragment();
	    		stopsFragment.setArguments(b);
	            t2.add(R.id.main_layout__details, stopsFragment);
	            t2.addToBackStack(null);
	            t2.commit();
	
	            getSherlock().dispatchInvalidateOptionsMenu();
	
		        return super.onOptionsItemSelected(item);
    	
	    	default:
	    		return super.onOptionsItemSelected(item);
        }
    }
    
	public LineListFragment routesFragment;

    public RouteStopsFragment stopsFragment;
    public RouteMapFragment routeDetailFragment;

	@Override
	public void onResult(int routeIndex, ArrayList<Line> result, int arg2) {
		// routeIndex must lie within result, and that line's first route is shown. A null or empty
		// result does nothing. Both routeId and lineId are updated here.
		if (result!= null && result.size()>0){
			Bundle b = new Bundle();
			b.putString("ROUTE_ID", ((RouteLine)result.get(routeIndex).getRoutes().get(0)).getRouteId());
			b.putString("ROUTE", ((RouteLine)result.get(routeIndex).getRoutes().get(0)).getName());
			b.putString("LineId", result.get(routeIndex).getLineId());
			routeId = ((RouteLine)result.get(routeIndex).getRoutes().get(0)).getRouteId();
			lineId = result.get(routeIndex).getLineId();
			
			// In single pane, the ids are only remembered.
			if (hasTwoPanes){
	    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null){
	            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
	            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
	            t.commit();
	    	}
			switch (viewMode)
			{
			case 1:
				routeDetailFragment = new RouteMapFragment();
				routeDetailFragment.setArguments(b);
		        FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
		        t1.add(R.id.main_layout__details, routeDetailFragment);
		        t1.commit();
		        break;
		        
			case 2:
				stopsFragment = new RouteStopsFragment();
				stopsFragment.setArguments(b);
		        FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
		        t2.add(R.id.main_layout__details, stopsFragment);
		        t2.commit();
		        break;
		        
			default:
			    return;
			}
			}
		}
		
	}

	@Override
	/* 
	 * Opens the route at the given position of the given line
	 */
	public void onPageLoaded(int arg0, int arg1, Object line) {
		// arg1 is the route index, and line must be a Line.
		openRoute(arg1,(Line)line);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ROUTE_ID", routeId);
		outState.putString("LineId", lineId);		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_layout);
		
        setupActionBar();
		
		// On a fresh start, the line list is rebuilt from cached lines; when none are cached, the
		// position is looked up first (as in StopPointHome) and the list shown once it is known.
		if (savedInstanceState == null){
            if (MapDataCache.getInstance().lines.items.isEmpty())
                refresh();
            else
            	restoreFragments();
		}
		else {
			// A restored state without ROUTE_ID rebuilds no fragments here.
			if (savedInstanceState.getString("ROUTE_ID") !=null)
			{
				routeId = savedInstanceState.getString("ROUTE_ID");
				lineId = savedInstanceState.getString("LineId");
				restoreFragments();
			}
		}
	}

}
