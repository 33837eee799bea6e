/*
 * Adds the search action bar item, its autocomplete suggestions and the handling of a picked
 * suggestion to the screens that extend it. onCreateOptionsMenu builds the menu and, when the
 * current city offers any search service, wires the search text view to a lazily created
 * SearchResultsAdapter through setupSuggestions. SearchTextWatcher feeds line results from
 * LineListTask into that adapter. SearchItemClickListener routes the chosen item: stop points and
 * parks open a detail dialog through the shared MapDataCache, lines fetch their routes before
 * opening LineHome, and addresses go to useAddress. Menu item id 4 is the search item, and the
 * watcher looks it up again by that id.
 */
package app.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.welbevia.WelbeViaDetailsFragment;
import app.data.MapDataCache;
import app.data.ResultHolder;
import app.data.ServiceNames;
import app.database.PreferredServiceAdapter;
import app.gms.parcel.MapHelper;
import app.park.ui.ParkDetailDialog;
import app.route.stops.ScheduleDetailsFragment;
import app.transit.query.LineListTask;
import app.transit.query.RouteLineListTask;
import it.zalledor.free2move.AroundMeHome;
import it.zalledor.free2move.business.BaseGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.stoppoint.LineHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public abstract class BaseDetailActivity extends BaseSearchActivity {

  /**
   * The most recent line search, kept so the next keystroke and onDestroy can cancel it.
   */
  public LineListTask searchTask;
  /**
   * Created once by setupSuggestions and reused when the menu is rebuilt; it is handed to the text
   * watcher's base class and also receives line search results.
   */
  public SearchResultsAdapter suggestionAdapter = null;
  /**
   * A dialog waiting to be shown; onResume shows it when it is set and not yet added to the
   * fragment manager.
   */
  public NetworkDialogFragment pendingDialog = null;

  /**
   * Clears MapDataCache before opening AroundMeHome. The POI_TO_SEARCH_FOR extra is only put when
   * showPoi is true, so for false the extra is absent rather than false. Any exception is caught
   * here and the current screen stays open.
   */
  public final void openAroundMe(boolean showPoi) {
    try {
      MapDataCache.getInstance().clearAll();
      Intent goToAroundMe = new Intent(this, AroundMeHome.class);
      if(showPoi){
        goToAroundMe.putExtra("POI_TO_SEARCH_FOR", showPoi);
      }
      startActivity(goToAroundMe);
    } catch (Exception e) {
      getClass().getName();
      e.toString();
    }
  }

  /**
   * Does nothing until searchTextView exists, which onCreateOptionsMenu sets just before calling
   * this. The adapter is created only on the first call; each later call reattaches the same
   * instance and adds another text watcher and click listener.
   */
  public void setupSuggestions(Menu menu) {
    if (null != searchTextView) {
      if(null == suggestionAdapter){
        suggestionAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
      }
      searchTextView.setAdapter(suggestionAdapter);
      bindSuggestionListeners(menu);
    }
  }

  public void bindSuggestionListeners(Menu menu) {
    searchTextView.addTextChangedListener(new SearchTextWatcher(menu));
    searchTextView.setOnItemClickListener(new SearchItemClickListener());
  }

  /**
   * Dispatches on the runtime type of the picked suggestion. The stop point and park branches
   * choose a dialog, a Bundle and the MapDataCache holder to fill, then fall through to the shared
   * tail; the line and address branches finish on their own and return early. A null item matches
   * none of the instanceof checks and lands in the last branch, which then only clears and
   * collapses the search.
   */
  public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      DialogTitleFragment dialog;
      ResultHolder stopPointsHolder;
      Bundle args;
      BaseGeoPOI result;
      PreferredServiceAdapter ptaf = new PreferredServiceAdapter(BaseDetailActivity.this);
      if (parent.getItemAtPosition(position) instanceof StopPoint) {
        ptaf.recordUsage(0);
        StopPoint stopPoint = (StopPoint) parent.getItemAtPosition(position);
        result = stopPoint;
        MapDataCache.getInstance().cameraPosition = null;
        dialog = new ScheduleDetailsFragment();
        args = new Bundle();
        stopPointsHolder = MapDataCache.getInstance().stopPoints;
      }
      else if (parent.getItemAtPosition(position) instanceof Line) {
        final Line selectedLine = (Line) parent.getItemAtPosition(position);
        // The line and stop point caches and their current selections are emptied so the line
        // screen only sees the result stored below.
        MapDataCache.getInstance().lines.clearResult();
        MapDataCache.getInstance().lines.current = null;
        MapDataCache.getInstance().stopPoints.clearResult();
        MapDataCache.getInstance().stopPoints.current = null;
        MapDataCache.getInstance().cameraPosition = null;

        // Requests the routes of the selected line from the city's RoutesByLine service, sending
        // the city location, the line id, the POST flag and a time-bucketed hash of the configured
        // password.
        RouteLineListTask routeLineListTask = new RouteLineListTask(AppState.getInstance(BaseDetailActivity.this).getCurrentCity().location,
                AppState.getInstance(BaseDetailActivity.this).getCurrentCity().getService("RoutesByLine").url, selectedLine.getId(),
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
          @Override
          public void onPostExecute(Object rawResult) {
            ArrayList result = (ArrayList) rawResult;
            // The progress dialog is closed before the result is checked, so it also disappears
            // when the request fails.
            if (progressDialog != null && progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            if (null != result) {
              // On success the selected line is copied, given the returned routes, and stored as
              // the only entry of a list paired with 1; the original line is also added to
              // lines.items before LineHome starts. For example, three returned routes give
              // Pair(1, [one Line carrying those three routes]).
              ArrayList lineList = new ArrayList();
              Line linePlusRoutes = new Line(selectedLine);
              linePlusRoutes.setRoutes(result);
              lineList.add(linePlusRoutes);
              Pair scheduleList = new Pair(1, lineList);
              MapDataCache.getInstance().lines.setResult(scheduleList);
              MapDataCache.getInstance().lines.items.add(selectedLine);
              Intent goToLineDetails = new Intent(BaseDetailActivity.this, LineHome.class);
              startActivity(goToLineDetails);
            } else {
              showLoadError();
            }
          }

          @Override
          public void beforeRequest() {
            // A new progress dialog is opened only when none is showing, so repeated requests do
            // not stack dialogs; the user can cancel it.
            if (progressDialog == null || !progressDialog.isShowing()) {
              progressDialog = ProgressDialog.show(BaseDetailActivity.this,
                      getString(R.string.global__please_wait),
                      getString(R.string.global__loading, true));
              progressDialog.setCancelable(true);
            }
          }
        };
        routeLineListTask.execute();
        // The search is cleared and collapsed as soon as the request starts, without waiting for
        // its result, and the return skips the shared tail because no dialog is shown for a line.
        searchTextView.setText("");
        searchMenuItem.collapseActionView();
        return;
      }
      else if (parent.getItemAtPosition(position) instanceof Park) {
        ptaf.recordUsage(1);
        Park park = (Park) parent.getItemAtPosition(position);
        result = park;
        MapDataCache.getInstance().cameraPosition = null;
        // The park type picks both the dialog class and the cache holder that receives the park.
        switch(park.getType()){
          case 4096:
            dialog = new WelbeViaDetailsFragment();
            args = new Bundle();
            stopPointsHolder = MapDataCache.getInstance().parkFavorites;
            break;
          default:
            dialog = new ParkDetailDialog();
            args = new Bundle();
            stopPointsHolder = MapDataCache.getInstance().parks;
        }
      }
      else {
        // Items that are not stop points, lines or parks go to useAddress only when they are
        // Address objects; anything else just clears and collapses the search.
        if (parent.getItemAtPosition(position) instanceof Address) {
          if (parent.getItemAtPosition(position) != null) {
            Address addr = (Address) parent.getItemAtPosition(position);
            useAddress(addr);
          }
        }
        searchTextView.setText("");
        searchMenuItem.collapseActionView();
        return;
      }
      // The chosen item reaches the dialog through the holder's current field, since the Bundle
      // carries only the calling activity's class name. Both branches that reach this point have
      // set result, dialog, args and stopPointsHolder.
      stopPointsHolder.current = result;
      args.putString("CALLING_ACTIVITY", BaseDetailActivity.this.getClass().getName());
      dialog.setArguments(args);
      dialog.show(getSupportFragmentManager(), "dialog");
      searchTextView.setText("");
      searchMenuItem.collapseActionView();
    }
  }

  /**
   * Runs the base address search on each change and, for long enough input, also queries lines.
   * The menu is kept so the progress bar inside the search item's action view can be reached.
   */
  public class SearchTextWatcher extends AddressSearchWatcher {
    public Menu menu;

    public SearchTextWatcher(Menu menu) {
      super(BaseDetailActivity.this, suggestionAdapter);
      this.menu = menu;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      super.onTextChanged(s, start, before, count);
      // Line search runs only when the city has a line search service and the text is longer than
      // the configured threshold; with a threshold of 2, typing 123 starts a search while 12 only
      // hides the progress bar.
      if (AppState.getInstance(BaseDetailActivity.this).getCurrentCity().getService(ServiceNames.lineSearch) != null
              && s.length() > getResources().getInteger(R.integer.parameters__line_completion_threshold)) {
        ((ProgressBar)menu.findItem(4).getActionView().findViewById(R.id.autocomplete__progress)).setVisibility(View.VISIBLE);
        // Cancels the previous task so only the search for the current text keeps running.
        if (searchTask != null) {
          searchTask.cancel(true);
        }
        searchTask = new LineListTask(s.toString().trim(),
                AppState.getInstance(BaseDetailActivity.this).getCurrentCity().getService(ServiceNames.lineSearch).url,
                AppState.getInstance(BaseDetailActivity.this).getCurrentCity().location,
                getResources().getBoolean(R.bool.parameters__show_active_line),
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
          @Override
          public void onPostExecute(Object rawResult) {
            ArrayList<Line> result = (ArrayList<Line>) rawResult;
            if (null != result) {
              // Old line suggestions are removed walking from the end so each removal does not
              // shift indices still to be visited; for items [stop, line, line] the loop removes
              // index 2, then 1, and keeps index 0. Other suggestion types stay, and the new lines
              // are appended after them.
              searchTextView.setThreshold(getResources().getInteger(R.integer.parameters__line_completion_threshold));
              int i=suggestionAdapter.items.size();
              while (--i>=0)
                if(suggestionAdapter.items.get(i) instanceof Line)
                  suggestionAdapter.items.remove(i);
              suggestionAdapter.notifyDataSetChanged();
              suggestionAdapter.items.addAll(result);
              suggestionAdapter.notifyDataSetChanged();
            } else {
              showLoadError();
            }
          }
        };
        searchTask.execute();
      }
      else
        ((ProgressBar)menu.findItem(4).getActionView().findViewById(R.id.autocomplete__progress)).setVisibility(View.GONE);

    }
  }

  /**
   * Builds the menu in a fixed order: preferences, about, optional help, bookmarks, then the
   * search item and optional voice item only when hasPagedSearch is true, and exit last.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    addPreferencesItem(menu);
    addAboutItem(menu);
    if(getResources().getBoolean(R.bool.parameters__show_help)) addHelpItem(menu);
    addBookmarksItem(menu);

    if (hasPagedSearch()) {
       //Search icon for auto-completion
       searchMenuItem = menu.add(0, 4, 4, R.string.menu_search);
       searchMenuItem.setIcon(R.drawable.ic_menu_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
         @Override
         public boolean onMenuItemActionCollapse(MenuItem searchMenu) {
           // Collapsing clears the text and focus and hides the soft keyboard.
           if (searchTextView != null) {
             searchTextView.setText("");
             searchTextView.clearFocus();
             inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
           }
           return true;
         }
         @Override
         public boolean onMenuItemActionExpand(MenuItem searchMenu) {
           searchTextView = (AutoCompleteTextView) searchMenu.getActionView().findViewById(R.id.autocomplete__search_for_txt);
           searchTextView.setHint(R.string.home__hint_search);
           if (null != searchTextView) {
             // Focus and the keyboard request are posted so they run on a later pass of the UI
             // loop, after the expanded action view is attached.
             searchTextView.post(new Runnable() {
             @Override
             public void run() {
              searchTextView.requestFocus();
              inputMethodManager.showSoftInput(searchTextView, InputMethodManager.SHOW_IMPLICIT);
             }
            });
           }
         return true;
         }
       }).setActionView(R.layout.autocomplete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

       // The text view is fetched from the action view right after it is set, so setupSuggestions
       // can attach the adapter before the item is ever expanded.
       searchTextView = (AutoCompleteTextView) menu.findItem(4).getActionView().findViewById(R.id.autocomplete__search_for_txt);
       setupSuggestions(menu);
       // The voice item is added only when the city has a VoiceRecognition service and the device
       // supports speech recognition.
       if (AppState.getInstance(this).getCurrentCity().getService("VoiceRecognition") != null
              && MapHelper.isSpeechRecognitionAvailable(this))
         addSpeakItem(menu);
    }
    addExitItem(menu);

    return true;
  }

  @Override
  public void onDestroy() {
    if (searchTask != null) {
      searchTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any menu selection first collapses an open search; ids 5 and 9 are handled here, and every
    // id is still passed to the base class.
    if ((searchMenuItem != null) && (searchMenuItem.isActionViewExpanded())) {
      searchMenuItem.collapseActionView();
    }
    switch (item.getItemId()) {
      case 5:
        openAroundMe(false);
        break;
      case 9:
        MapHelper.startVoiceRecognition(this);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The isAdded check keeps the same fragment from being added a second time when the activity
    // resumes again.
    if(pendingDialog != null && !pendingDialog.isAdded()){
      pendingDialog.show(getSupportFragmentManager(), "dialog");
    }
  }

  @Override
  public void onAroundMeSelected() {
    openAroundMe(true);
  }

  /**
   * True when the current city offers at least one of the listed search or paged services;
   * onCreateOptionsMenu adds the search item only in that case.
   */
  public boolean hasPagedSearch() {
    return (AppState.getInstance(this).getCurrentCity().getService("PagedStops") != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.stopPointSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.parkSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService("PagedParks") != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.trafficSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService("PagedTraffics") != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.vmsSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService("PagedVms") != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.camSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService("PagedCams") != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.trainStationSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService("PagedTrainStation") != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.lineSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService(ServiceNames.welbeViaSearch) != null ||
        AppState.getInstance(this).getCurrentCity().getService("PagedWelbeVia") != null);
  }
}
