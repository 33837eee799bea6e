/*
 * Base activity for the map screens. It keeps the list or map view mode across recreation, builds
 * the shared options menu, and drives the location lookup from the permission check, through a
 * progress dialog, to the selected point of interest. The menu item IDs set by the add*Item
 * helpers are the ones matched in onOptionsItemSelected. Most alias methods just forward to those
 * helpers or to checkLocationPermission. Location and address results end in AppState's selected
 * point and a call to updateView, whose restoreFragments hook has an empty body here. The static
 * checkVersionAndStart and startHomeActivity pick the next screen from the services configured for
 * the current city.
 */
package app.map;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;

import app.data.AddressUtils;
import app.data.LocationFinder;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.ServiceNames;
import it.zalledor.free2move.About;
import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Help;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.Preferences;
import it.zalledor.free2move.welbevia.WelbeViaHome;
import it.zalledor.free2move.scheduledvent.ScheduledEventHome;
import it.zalledor.free2move.cam.CamHome;
import it.zalledor.free2move.directions.DirectionsHome;
import it.zalledor.free2move.news.NewsHome;
import it.zalledor.free2move.park.ParkHome;
import it.zalledor.free2move.stoppoint.LineHome;
import it.zalledor.free2move.stoppoint.StopPointHome;
import it.zalledor.free2move.traffic.TrafficHome;
import it.zalledor.free2move.welroren.WelroRenHome;
import it.zalledor.free2move.trainstation.TrainStationHome;
import it.zalledor.free2move.vms.VmsHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Abstract: updateView, restoreFragments and onAroundMeSelected are public hooks, and in this
 * class restoreFragments and onAroundMeSelected have empty bodies.
 */
public abstract class BaseMapActivity extends SherlockFragmentActivity
{
    /**
     * Static and reset at the start of each startHomeActivity call, which then counts the enabled
     * pages for the current city.
     */
    public static int enabledPageCount = 0;

    /**
     * Read from the has_two_panes boolean resource in onCreate; when true, onCreateOptionsMenu
     * adds no list or map mode item.
     */
    public boolean hasTwoPanes = false;
    /**
     * Holds ViewMode.LIST or ViewMode.MAP; it is saved under the VIEW_MODE key and flipped on each
     * back-stack pop.
     */
    public int viewMode = ViewMode.MAP;

    /**
     * Set by addSearchItem and again each time the search item expands; the expand and collapse
     * handlers use it to focus, clear and hide the keyboard.
     */
    public AutoCompleteTextView searchTextView = null;
    public InputMethodManager inputMethodManager = null;
    /**
     * Stays null until addSearchItem has run; onOptionsItemSelected collapses its expanded action
     * view before handling any item.
     */
    public MenuItem searchMenuItem = null;

    /**
     * Not assigned in this class; onDestroy stops it and shuts it down if it has been set.
     */
    public TextToSpeech textToSpeech;

    /**
     * Runs the device location lookup in requestLocation and reports back through a
     * LocationFinder.Callback.
     */
    public LocationFinder selectionState = new LocationFinder();

    /**
     * Shown by requestLocation; it is closed when a fix arrives, when the lookup does not start or
     * throws, when useAddress catches an error, and in onDestroy.
     */
    public ProgressDialog progressDialog = null;

    public String searchQuery = "";
    public String speechText = "";


    /**
     * Plain int constants. 0 is not used, which lets onCreate treat a missing VIEW_MODE key
     * (getInt returns 0) as no saved mode.
     */
    private static class ViewMode
    {
        static final int LIST = 1;
        static final int MAP = 2;
    }


    /**
     * Refresh entry point, called after the selected point or the view mode changes; here it only
     * delegates to restoreFragments.
     */
    public void updateView()
    {
        restoreFragments();
    }

    /**
     * Empty here; onBackPressed, useAddress, the no-location dialog and onLocationReceived all
     * reach it through updateView.
     */
    public void restoreFragments()
    {
    }

    public void onAroundMeSelected()
    {
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hasTwoPanes = getResources().getBoolean(R.bool.has_two_panes);

        // Bundle.getInt gives 0 for a missing key, and 0 is neither LIST nor MAP, so a first start
        // keeps the MAP default.
        if (savedInstanceState != null && savedInstanceState.getInt("VIEW_MODE") != 0) {
            viewMode = savedInstanceState.getInt("VIEW_MODE");
        }

        // The search field's expand and collapse handlers use it to show and hide the soft
        // keyboard.
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate, so the list or map choice survives rotation and activity
        // recreation.
        savedInstanceState.putInt("VIEW_MODE", viewMode);
    }


    @Override
    public void onDestroy()
    {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // stop ends any speech in progress and shutdown releases the engine; both run before the
        // superclass teardown.
        if (this.textToSpeech != null) {
        	this.textToSpeech.stop();
        	this.textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // An empty back stack falls through to the default back handling.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
            // Each pop flips the mode. For example, with one back-stack entry in MAP mode, the pop
            // leaves zero entries and the mode becomes LIST. Any value other than the two known
            // modes passes through unchanged.
            switch (viewMode) {
                case ViewMode.MAP:
                    viewMode = ViewMode.LIST;
                    break;
                case ViewMode.LIST:
                    viewMode = ViewMode.MAP;
                    break;
            }
            updateView();
            // Rebuilds the menu so that onCreateOptionsMenu adds the mode item for the new
            // viewMode.
            getSherlock().dispatchInvalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // An expanded search field is closed before any item runs, and its collapse listener then
        // clears the text and hides the keyboard.
        if (searchMenuItem != null) {
            if (searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
        }

        switch (item.getItemId()) {
            // The action-bar home button goes through the version check, which may show the update
            // dialog instead of starting the home screen.
            case android.R.id.home:
                checkVersionAndStart(this);
                return true;
            // Bookmarks: the shared map cache is emptied before the bookmarks screen starts, and
            // break rather than return still hands the item to the superclass.
            case 7:
                MapDataCache.getInstance().clearAll();
                startActivity(new Intent(this, BookmarksHome.class));
                break;
            // IDs 102 to 105 are the ones given by addPreferencesItem, addAboutItem, addHelpItem
            // and addExitItem.
            case 102:
                openPreferences();
                return true;
            case 103:
                openAbout();
                return true;
            case 104:
                openHelp();
                return true;
            // Exit asks for confirmation first. Yes kills this app's own process at once, and No
            // only cancels the dialog; a failure while building the dialog is just logged.
            case 105:
	            	try {
	            		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BaseMapActivity.this, R.style.AppTheme_Dialog_Alert_F2m);
	                	// dialog message
	                	builder.setMessage(getString(R.string.global__exit));
	                	// positive button
	                	builder.setPositiveButton(R.string.global__yes, new DialogInterface.OnClickListener()
                                {
                                  public void onClick(DialogInterface dialog, int id)
                                  {
                                    Process.killProcess(Process.myPid());
                                  }
                                });
	                	// negative button
	                	builder.setNegativeButton(R.string.global__no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								}
							});
	        	        builder.create().show();
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
                break;
        }
        // IDs not matched above, such as position 6, search 4, speak 9, map 2, list 3, around-me 5
        // and feedback 13, go on to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items are added in a fixed sequence, and each item's order value equals its ID, so the
        // menu sorts by those numbers: 2 and 3 before 6, 7 and 9, with 102 to 105 last.
        addPreferencesItem(menu);
        addAboutItem(menu);

        if (getResources().getBoolean(R.bool.parameters__show_help)) {
            addHelpItem(menu);
        }
        addMyPositionItem(menu);

        // Speak needs both the city's VoiceRecognition service and a speech recognizer on the
        // device.
        boolean voiceRecognizeAvailable = AppState.getInstance(this).getCurrentCity().getService("VoiceRecognition") != null;

        if (voiceRecognizeAvailable && app.gms.parcel.MapHelper.isSpeechRecognitionAvailable(this)) {
            addSpeakItem(menu);
        }

        addBookmarksItem(menu);

        // Two-pane layouts get no mode item; single-pane layouts get exactly one, chosen by
        // viewMode.
        if (!hasTwoPanes) {
            if (viewMode == ViewMode.LIST) {
                addListViewItem(menu);
            }
            if (viewMode == ViewMode.MAP) {
                addMapViewItem(menu);
            }
        }

        addExitItem(menu);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Each add*Item helper adds one item whose ID also serves as its order value, and that ID is
     * what onOptionsItemSelected switches on.
     */
    public void addPreferencesItem(Menu menu)
    {
        MenuItem item = menu.add(0, 102, 102, R.string.menu_preferences);
        item.setIcon(R.drawable.ic_menu_preferences);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }


    public void addAboutItem(Menu menu)
    {
        MenuItem item = menu.add(0, 103, 103, R.string.menu_about);
        item.setIcon(R.drawable.ic_menu_about);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    public void addHelpItem(Menu menu)
    {
        MenuItem item = menu.add(0, 104, 104, R.string.menu_help);
        item.setIcon(R.drawable.ic_menu_help);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    public void addExitItem(Menu menu)
    {
        MenuItem item = menu.add(0, 105, 105, R.string.menu_exit);
        item.setIcon(R.drawable.ic_menu_exit);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * onCreateOptionsMenu does not add this item; it is reached through addFeedbackMenuItem and
     * addFeedbackMenu.
     */
    public void addFeedbackItem(Menu menu)
    {
        MenuItem item = menu.add(0, 13, 13, R.string.menu_feedback);
        item.setIcon(R.drawable.ic_menu_feedback);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public void addMyPositionItem(Menu menu)
    {
        MenuItem item = menu.add(0, 6, 6, R.string.menu_my_position);
        item.setIcon(R.drawable.ic_menu_my_location);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public void addAroundMeItem(Menu menu)
    {
        MenuItem item = menu.add(0, 5, 5, R.string.menu_around_me);
        item.setIcon(R.drawable.ic_menu_my_places);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public void addMapViewItem(Menu menu)
    {
        MenuItem item = menu.add(0, 2, 2, R.string.menu_map_view);
        item.setIcon(R.drawable.ic_menu_map_mode);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public void addListViewItem(Menu menu)
    {
        MenuItem item = menu.add(0, 3, 3, R.string.menu_list_view);
        item.setIcon(R.drawable.ic_menu_list);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Adds the collapsible search item with ID 4, whose action view is the autocomplete layout,
     * and wires focus and keyboard handling to its expand and collapse.
     */
    public void addSearchItem(Menu menu)
    {
        searchMenuItem = menu.add(0, 4, 4, R.string.menu_search);
        searchMenuItem.setIcon(R.drawable.ic_menu_search)
                .setOnActionExpandListener(new MenuItem.OnActionExpandListener()
                {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item)
                    {
                        searchTextView = (AutoCompleteTextView)item.getActionView().findViewById(R.id.autocomplete__search_for_txt);
                        if (searchTextView != null) {
                            // Focus and the keyboard request are posted to the field's message
                            // queue, so they run after the current expand pass rather than during
                            // it.
                            searchTextView.post(new Runnable() {
                                public void run()
                                {
                                    searchTextView.requestFocus();
                                    inputMethodManager.showSoftInput(searchTextView, InputMethodManager.SHOW_IMPLICIT);
                                }
                            });
                        }
                        return true;
                    }
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item)
                    {
                        // Collapsing clears any typed query and hides the keyboard from the
                        // field's window.
                        if (searchTextView != null) {
                            searchTextView.setText("");
                            inputMethodManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
                        }
                        return true;
                    }
                }).setActionView(R.layout.autocomplete)
                  .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // The field is fetched right away through ID 4, so searchTextView is set even before the
        // first expand.
        searchTextView = (AutoCompleteTextView)menu.findItem(4).getActionView().findViewById(R.id.autocomplete__search_for_txt);

    }

    // Other names under which the screens call the menu helpers above.
    public void addSearchMenuItems(Menu menu) { addSearchItem(menu); }
    public void addSearchMenuItem(Menu menu) { addSearchItem(menu); }
    public void addSearchMenu(Menu menu) { addSearchItem(menu); }
    public void addSearchInputMenu(Menu menu) { addSearchItem(menu); }
    public void setupSearchMenu(Menu menu) { addSearchItem(menu); }
    public void setupOptionsMenu(Menu menu) { addSearchItem(menu); }
    public void setupBaseMenu(Menu menu) { addSearchItem(menu); }
    public void addMenuItems(Menu menu) { addSearchItem(menu); }
    public void addFeedbackMenuItem(Menu menu) { addFeedbackItem(menu); }
    public void addFeedbackMenu(Menu menu) { addFeedbackItem(menu); }
    public void addHelpMenu(Menu menu) { addHelpItem(menu); }
    public void addHelpMenuItem(Menu menu) { addHelpItem(menu); }
    public void addVoiceMenu(Menu menu) { addSpeakItem(menu); }
    public void addVoiceSearchItem(Menu menu) { addSpeakItem(menu); }
    public void addVoiceRecognitionMenuItem(Menu menu) { addSpeakItem(menu); }
    /**
     * Unlike the one-line forwards above, addHomeItem combines two helpers, Preferences and About,
     * and the next three names reuse that pair.
     */
    public void addHomeItem(Menu menu) { addPreferencesItem(menu); addAboutItem(menu); }
    public void addHomeMenu(Menu menu) { addHomeItem(menu); }
    public void addStartMenuItems(Menu menu) { addHomeItem(menu); }
    public void addBaseItems(Menu menu) { addHomeItem(menu); }
    /**
     * Help is added under the same parameters__show_help flag that onCreateOptionsMenu checks.
     */
    public void addDefaultMenuItems(Menu menu) { addHomeItem(menu); if (getResources().getBoolean(R.bool.parameters__show_help)) addHelpItem(menu); }
    public void addMainMenuItems(Menu menu) { addMyPositionItem(menu); }
    public void addMapMenuItems(Menu menu) { addMyPositionItem(menu); }
    /**
     * The map-view item is added only in single-pane MAP mode, after the position item.
     */
    public void addModeItems(Menu menu) { addMyPositionItem(menu); if (!hasTwoPanes && viewMode == ViewMode.MAP) addMapViewItem(menu); }
    public void addLayerItem(Menu menu) { addListViewItem(menu); }
    /**
     * Adds Bookmarks, subject to the service checks in addBookmarksItem, and then Exit; the four
     * names below forward here.
     */
    public void addSettingsItem(Menu menu) { addBookmarksItem(menu); addExitItem(menu); }
    public void addCommonMenu(Menu menu) { addSettingsItem(menu); }
    public void addEndMenuItems(Menu menu) { addSettingsItem(menu); }
    public void addExtraMenuItems(Menu menu) { addSettingsItem(menu); }
    public void addActionItems(Menu menu) { addSettingsItem(menu); }

    public void addSpeakItem(Menu menu)
    {
        MenuItem item = menu.add(0, 9, 9, R.string.menu_speak);
        item.setIcon(R.drawable.ic_menu_speak);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Shows Bookmarks when any of seven services allows them. Each flag starts true if the current
     * city has that service, and a Bookmarks parameter, when present, replaces the flag with
     * Boolean.parseBoolean of its value.
     */
    public void addBookmarksItem(Menu menu)
    {
        boolean pagedCamsBookmarks = AppState.getInstance(this).getCurrentCity().getService("PagedCams") != null;
        if (AppState.getInstance(this).getCurrentCity().getService("PagedCams") != null && AppState.getInstance(this).getCurrentCity().getService("PagedCams").getParameter("Bookmarks") != null) {
        	// parseBoolean is true only for "true" in any letter case. So a PagedCams service with
        	// Bookmarks set to "yes" gives false, one with no Bookmarks parameter gives true, and
        	// a city with no PagedCams service gives false.
        	pagedCamsBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService("PagedCams").getParameter("Bookmarks").value);
        }
        
        boolean singleWelbeViaBookmarks = AppState.getInstance(this).getCurrentCity().getService("SingleWelbeVia") != null;
        if (AppState.getInstance(this).getCurrentCity().getService("SingleWelbeVia") != null && AppState.getInstance(this).getCurrentCity().getService("SingleWelbeVia").getParameter("Bookmarks") != null) {
        	singleWelbeViaBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService("SingleWelbeVia").getParameter("Bookmarks").value);
        }

        boolean singleParkBookmarks = AppState.getInstance(this).getCurrentCity().getService("SinglePark") != null;
        if (AppState.getInstance(this).getCurrentCity().getService("SinglePark") != null && AppState.getInstance(this).getCurrentCity().getService("SinglePark").getParameter("Bookmarks") != null) {
        	singleParkBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService("SinglePark").getParameter("Bookmarks").value);
        }

        boolean singleStopBookmarks = AppState.getInstance(this).getCurrentCity().getService("SingleStop") != null;
        if (AppState.getInstance(this).getCurrentCity().getService("SingleStop") != null && AppState.getInstance(this).getCurrentCity().getService("SingleStop").getParameter("Bookmarks") != null) {
        	singleStopBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService("SingleStop").getParameter("Bookmarks").value);
        }

        boolean pagedTrainStationBookmarks = AppState.getInstance(this).getCurrentCity().getService("PagedTrainStation") != null;
        if (AppState.getInstance(this).getCurrentCity().getService("PagedTrainStation") != null && AppState.getInstance(this).getCurrentCity().getService("PagedTrainStation").getParameter("Bookmarks") != null) {
        	pagedTrainStationBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService("PagedTrainStation").getParameter("Bookmarks").value);
        }

        boolean pagedVmsBookmarks = AppState.getInstance(this).getCurrentCity().getService("PagedVms") != null;
        if (AppState.getInstance(this).getCurrentCity().getService("PagedVms") != null && AppState.getInstance(this).getCurrentCity().getService("PagedVms").getParameter("Bookmarks") != null) {
        	pagedVmsBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService("PagedVms").getParameter("Bookmarks").value);
        }

        boolean directionsBookmarks = AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner) != null;
        if (AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner) != null && AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("Bookmarks") != null) {
        	directionsBookmarks = Boolean.parseBoolean(AppState.getInstance(this).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("Bookmarks").value);
        }

        // A single true flag is enough to add the item with ID 7.
        if (	pagedCamsBookmarks
        	|| 	singleWelbeViaBookmarks
        	||	singleParkBookmarks
        	||	singleStopBookmarks
        	|| 	pagedTrainStationBookmarks
        	||	pagedVmsBookmarks
        	||	directionsBookmarks
        ) {
            MenuItem item = menu.add(0, 7, 7, R.string.menu_bookmarks);
            item.setIcon(R.drawable.ic_menu_bookmarks);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }


    public void openAbout()
    {
        startActivity(new Intent(this, About.class));
    }

    public void openHelp()
    {
        startActivity(new Intent(this, Help.class));
    }

    public void openPreferences()
    {
        startActivity(new Intent(this, Preferences.class));
    }

    /**
     * Offers a single button. Choosing it falls back to the current city's configured location,
     * labelled as a custom position, and refreshes the view.
     */
    public void showNoLocationDialog()
    {
    	try {
	    	androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BaseMapActivity.this, R.style.AppTheme_Dialog_Alert_F2m);
	    	// dialog message
	    	builder.setMessage(getString(R.string.global__no_location));
	    	// negative button
	    	builder.setNegativeButton(R.string.global__go_on, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Continue with the city's default position
					dialog.cancel();
					AppState.getInstance(BaseMapActivity.this).selectedPoi = new NamedLatLng(
							AppState.getInstance(BaseMapActivity.this).getCurrentCity().location,
							BaseMapActivity.this.getString(R.string.global__custom_position));
					updateView();
				}
			});
	        builder.create().show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Load errors reuse the no-network dialog.
     */
    public void showLoadError() { showNoNetworkDialog(); }

    /**
     * The positive button opens the system wireless settings screen, and the negative one just
     * closes the dialog.
     */
    public void showNoNetworkDialog()
    {
    	try {
	    	androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BaseMapActivity.this, R.style.AppTheme_Dialog_Alert_F2m);
	    	// dialog message
	    	builder.setMessage(getString(R.string.global__no_network_connection));
	    	// positive button
	    	builder.setPositiveButton(R.string.global__wireless_settings, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
	    	// negative button
	    	builder.setNegativeButton(R.string.global__close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					}
				});
	        builder.create().show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Request code 1 is the one used by checkLocationPermission. The location lookup is started
     * after every result, granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestLocation();
    }

    /**
     * If ACCESS_FINE_LOCATION is already granted, the lookup starts at once; otherwise the system
     * prompt is shown and onRequestPermissionsResult carries on from there.
     */
    public void checkLocationPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            requestLocation();
        }
    }

    // Other names under which the screens start the location lookup.
    public void showList() { checkLocationPermission(); }
    public void refresh() { checkLocationPermission(); }
    public void reload() { checkLocationPermission(); }
    public void loadData() { checkLocationPermission(); }
    public void loadContent() { checkLocationPermission(); }
    public void showMainFragment() { checkLocationPermission(); }
    public void showInitialScreen() { checkLocationPermission(); }
    public void setupInitialFragment() { checkLocationPermission(); }

    /**
     * All four names go straight to useAddress.
     */
    public void showAddress(Address address) { useAddress(address); }
    public void selectAddress(Address address) { useAddress(address); }
    public void handleAddress(Address address) { useAddress(address); }
    public void onAddressPicked(Address address) { useAddress(address); }

    /**
     * Moves the selected point to a geocoded address only when its coordinates fall inside a known
     * city. getCityIdAt returning -1 means none does, and a short toast is shown instead.
     */
    public void useAddress(Address address)
    {
        try {
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

            if (AppState.getInstance(this).getCityIdAt(latLng) != -1) {
                // The title comes from AddressUtils.formatAddressLine. The map cache is cleared
                // before updateView so that data is fetched again for the new point.
                String title = AddressUtils.formatAddressLine(address);
                AppState.getInstance(this).selectedPoi = new NamedLatLng(address.getLatitude(), address.getLongitude(), title);
                MapDataCache.getInstance().clearAll();
                updateView();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.global__position_not_available),
                        Toast.LENGTH_SHORT
                    ).show();
            }
        } catch (Exception e) {
            // A progress dialog still showing is closed, so an error does not leave it on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            BaseMapActivity.this.getClass().getName();
            e.getMessage();
            e.printStackTrace();
        }

    }


    /**
     * Clears cached map data, shows a progress dialog, then asks selectionState for a fix. A false
     * return from LocationFinder.requestLocation means no lookup started, so the dialog is closed
     * and the no-location dialog offers the city default.
     */
    public void requestLocation()
    {
        try {
            MapDataCache.getInstance().clearAll();
            progressDialog = ProgressDialog.show(
                                this,
                                getApplicationContext().getString(R.string.global__please_wait),
                                getApplicationContext().getString(R.string.global__localization)
                             );

            if (!selectionState.requestLocation(this, new LocationFinder.Callback()
                {
                    @Override
                    public void onLocation(Location location)
                    {
                        if (location != null) {
                            // ready records whether the fix lies in the current city; a fix whose
                            // city ID differs from the current city's ID sets it to false.
                            if (AppState.getInstance(BaseMapActivity.this).getCityIdAt(location) != AppState.getInstance(BaseMapActivity.this).getCurrentCity().id) {
                                AppState.getInstance(BaseMapActivity.this).ready = false;
                            } else {
                                AppState.getInstance(BaseMapActivity.this).ready = true;
                            }
                        } else {
                            // Without a fix, the current city's configured latitude and longitude
                            // are used instead, and ready keeps its previous value.
                            location = new Location("");
                            location.setLatitude(AppState.getInstance(BaseMapActivity.this).getCurrentCity().location.latitude);
                            location.setLongitude(AppState.getInstance(BaseMapActivity.this).getCurrentCity().location.longitude);
                        }

                        onLocationReceived(location);
                    }
                }))
            {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNoLocationDialog();
            }
            
        } catch (Exception e) {
            // Any exception from the dialog or the lookup ends the same way as a lookup that did
            // not start, with the error logged as well.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showNoLocationDialog();
            e.printStackTrace();
        }
    }


    /**
     * Last step of the lookup. It closes the dialog shown by requestLocation, which must already
     * be set, stores the location as the selected point through AppState, and refreshes the view.
     */
    public void onLocationReceived(Location location)
    {
        progressDialog.dismiss();
        AppState.getInstance(this).updateSelectedPoi(location);
        updateView();
    }

	/**
	 * Compares the installed versionCode with the city's Versioning VersionCode. Both start at 0,
	 * so if the package lookup fails or no minimum is configured, 0 < 0 is false and the home
	 * screen starts. With version 41 installed and a minimum of 42, the update dialog is shown
	 * instead.
	 */
	public static void checkVersionAndStart(Context context)
	{
        int versionCodeNumber = 0;
        
        try
        {
            Context appContext =  context;
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCodeNumber = packageInfo.versionCode;
        }
        catch (Exception e) {
        }

        int minVersionCode = 0;
        
        if (app.util.StringUtils.getServiceConfig(context, "Versioning") != null && AppState.getInstance(context).getCurrentCity().getService("Versioning").getParameter("VersionCode") != null) {
        	minVersionCode = Integer.parseInt(AppState.getInstance(context).getCurrentCity().getService("Versioning").getParameter("VersionCode").value);
        }
        
        if (versionCodeNumber < minVersionCode) {
        	UpdateDialogFragment newFragment = new UpdateDialogFragment();
        	newFragment.context = context;
            // The context must be a SherlockFragmentActivity, since its support fragment manager
            // hosts the dialog; any other Context fails this cast.
            newFragment.show(((SherlockFragmentActivity)context).getSupportFragmentManager(), UpdateDialogFragment.class.getName());
        } else {
        	startHomeActivity(context);
        }
	}

	/**
	 * Counts the pages the current city enables, checking most services both as a paged config
	 * entry and as a city service. Each match overwrites activityClass, so with exactly one match
	 * that page opens, and with two or more the Home screen opens.
	 */
	public static void startHomeActivity(Context context)
	{
        Intent intent = null;

        Class<?> activityClass = null;

        // Reset before counting, so the static value reflects only this call's city.
        enabledPageCount = 0;

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedStops") != null)
        	||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.stopList) != null)
        ) {
        	enabledPageCount++;
            activityClass = StopPointHome.class;
        }

        if (AppState.getInstance(context).getCurrentCity().getService(ServiceNames.pagedLines) != null) {
        	enabledPageCount++;
            activityClass = LineHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedParks") != null)
            ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.parkList) != null)
        ) {
        	enabledPageCount++;
        	activityClass = ParkHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedTraffics") != null)
            ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.trafficSearch) != null)
        ) {
        	enabledPageCount++;
        	activityClass = TrafficHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedVms") != null)
            ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.vmsList) != null)
        ) {
        	enabledPageCount++;
        	activityClass = VmsHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedCams") != null)
            ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.camList) != null)
        ) {
        	enabledPageCount++;
            activityClass = CamHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedTrainStation") != null)
            ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.trainStationList) != null)
        ) {
        	enabledPageCount++;
            activityClass = TrainStationHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedScheduledEvents") != null)
            ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.scheduledEvents) != null)
        ) {
        	enabledPageCount++;
            activityClass = ScheduledEventHome.class;
        }

        if (	(app.util.StringUtils.getServiceConfig(context, "PagedWelbeVia") != null)
                ||	(AppState.getInstance(context).getCurrentCity().getService(ServiceNames.welbeViaList) != null)
            ) {
        	enabledPageCount++;
            activityClass = WelbeViaHome.class;
        }

        if (AppState.getInstance(context).getCurrentCity().getService(ServiceNames.welroRen) != null) {
        	enabledPageCount++;
        	activityClass = WelroRenHome.class;
        }

        if (AppState.getInstance(context).getCurrentCity().getService(ServiceNames.journeyPlanner) != null) {
        	enabledPageCount++;
        	activityClass = DirectionsHome.class;
        }

        if (AppState.getInstance(context).getCurrentCity().getService(ServiceNames.news) != null) {
        	enabledPageCount++;
            activityClass = NewsHome.class;
        }

		// For example, parks and news enabled gives a count of 2 and opens Home, while news alone
		// gives 1 and opens NewsHome.
		if (enabledPageCount > 1) {
	    	activityClass = Home.class;
		}

        intent = new Intent();

        // CLEAR_TOP removes activities above an existing instance of the target, and NEW_TASK lets
        // a context that is not an Activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setClass(context, activityClass);

        context.startActivity(intent);

	}


   
}
