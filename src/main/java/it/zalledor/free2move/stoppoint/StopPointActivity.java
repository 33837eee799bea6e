/*
 * Single-pane screen for one route, showing either a map of the route or its list of stops. It
 * closes at once on two-pane layouts, reads the line, route and ids from the intent extras and
 * sets the action bar from them. updateView and the mode menu items both remove whatever fragment
 * occupies main_layout__main and put in the one matching viewMode, 1 for the map and 2 for the
 * stop list.
 */
package it.zalledor.free2move.stoppoint;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.route.stops.RouteMapFragment;
import app.route.stops.RouteStopsFragment;

import app.gms.parcel.MapHelper;

import it.zalledor.temporealeataf.R;

/**
 * Stop point activity for single pane layouts
 */
public class StopPointActivity extends BaseMapActivity {

	public RouteMapFragment lineFragment;
	public RouteStopsFragment routesFragment;
	public String routeId;
	public String lineId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// Two-pane layouts close this screen immediately.
			if (getResources().getBoolean(R.bool.has_two_panes)) {
				finish();
				return;
			}

			// Missing extras throw here and are caught below, leaving the screen without content.
			Bundle extras = getIntent().getExtras();
			String line = extras.getString("Line");
			routeId = extras.getString("ROUTE_ID");
			String routeName = extras.getString("ROUTE");
			lineId = extras.getString("LineId");

			setContentView(R.layout.main_layout);

			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(line);
			getSupportActionBar().setSubtitle(routeName);
			getSupportActionBar().setIcon(R.drawable.routes);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// On a restore the fragment manager re-adds the fragment itself, so only the field
			// matching viewMode is looked up again.
			if (savedInstanceState == null) {
				updateView();
			} else {
				switch (this.viewMode) {
				case 1:
					lineFragment = (RouteMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.main_layout__main);
					break;
				case 2:
					routesFragment = (RouteStopsFragment) getSupportFragmentManager()
							.findFragmentById(R.id.main_layout__main);
					break;
				default:
					break;
				}
			}

		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
		}
	}

	/**
	 * Initializes the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addHomeItem(menu);
		addModeItems(menu);
		if (getResources().getBoolean(R.bool.parameters__show_help)) {
			addHelpItem(menu);
		}
		if (AppState.getInstance(this).getCurrentCity().getService("VoiceRecognition") != null
				&& MapHelper.isSpeechRecognitionAvailable(this))
			addVoiceSearchItem(menu);
		addSettingsItem(menu);
		if (!hasTwoPanes
				&& viewMode == 1) {
			addLayerItem(menu);
		}
		return true;
	}

	@Override
	public void updateView() {
		// Arguments carry both ROUTE_ID and LineId to the new fragment.
		Bundle args = new Bundle();
		args.putString("ROUTE_ID", routeId);
		args.putString("LineId", lineId);
		// Any fragment already in the main container is removed before the new one is added.
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction
					.remove(getSupportFragmentManager().findFragmentById(
							R.id.main_layout__main));
			transaction.commit();
		}

		switch (this.viewMode) {
		case 1:
			lineFragment = new RouteMapFragment();
			lineFragment.setArguments(args);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_layout__main, lineFragment);
			transaction.commit();
			break;
		case 2:
			routesFragment = new RouteStopsFragment();
			routesFragment.setArguments(args);
			transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_layout__main, routesFragment);
			transaction.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unlike updateView, these arguments carry only ROUTE_ID.
		Bundle args = new Bundle();
		args.putString("ROUTE_ID", routeId);

		switch (item.getItemId()) {

		case 2:
			// Item 2 switches to the map; the swap goes on the back stack and the menu is rebuilt
			// so the layer item follows the new mode.
			viewMode = 1;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.remove(getSupportFragmentManager()
						.findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
			lineFragment = new RouteMapFragment();
			lineFragment.setArguments(args);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_layout__main, lineFragment);
			transaction.addToBackStack(null);
			transaction.commit();
			getSherlock().dispatchInvalidateOptionsMenu();
			break;
		case 3:
			// Item 3 switches to the stop list in the same way.
			viewMode = 2;

			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction2 = getSupportFragmentManager()
						.beginTransaction();
				transaction2
						.remove(getSupportFragmentManager().findFragmentById(
								R.id.main_layout__main));
				transaction2.commit();
			}

			routesFragment = new RouteStopsFragment();
			routesFragment.setArguments(args);
			FragmentTransaction transaction3 = getSupportFragmentManager()
					.beginTransaction();
			transaction3.replace(R.id.main_layout__main, routesFragment);
			transaction3.addToBackStack(null);
			transaction3.commit();
			getSherlock().dispatchInvalidateOptionsMenu();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items are also passed to the parent handler.
		return super.onOptionsItemSelected(item);
	}
}
