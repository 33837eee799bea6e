/*
 * Runs the traffic screen, which shows a traffic list, a traffic map, or both side by side, and
 * lets the user search addresses and send feedback. A new launch clears MapDataCache and loads
 * data, and a restored one rebuilds the fragments through updateView. In two-pane mode the list
 * and the map are linked through this activity. A list selection reaches onPoiSelected, which
 * moves the map, and the map's listener is this activity, whose onValue highlights the list row.
 * The chosen traffic item is kept in MapDataCache.traffic.current. In single-pane mode viewMode,
 * set by the map and list menu items or setMode, picks which fragment updateView builds.
 */
package it.zalledor.free2move.traffic;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import app.map.AppState;
import app.map.VoiceSearchActivity;
import app.map.ListScreenBase;
import app.map.SearchResultsAdapter;
import app.data.BooleanListener;
import app.data.FlagListener;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.gms.parcel.MapHelper;
import app.traffic.TrafficAddressClickListener;
import app.traffic.TrafficAddressTextWatcher;
import app.traffic.TrafficListFragment;
import app.traffic.TrafficMapFragment;
import app.traffic.TrafficNewDataDialog;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;

/**
 * Instantiates Traffic-related fragments in a single or double panel layout.
 *
 */
public class TrafficHome extends VoiceSearchActivity implements PoiListener<Traffic>, ValueListener, BooleanListener, FlagListener {

    /**
     * Both fragment references are overwritten with new instances on every rebuild or view switch.
     * Methods that use them expect the matching fragment to have been built already.
     */
    public TrafficListFragment listFragment;
    public TrafficMapFragment detailsFragment;

    /**
     * Created lazily on the first options-menu build and reused when the menu is created again.
     */
    public SearchResultsAdapter searchAdapter = null;
    /**
     * Cancelled in onDestroy if one is still set.
     */
    public GeocodingTask geocodingTask = null;

    /**
     * Selects the specified Traffic on the map and stores it as the current one
     *
     * @param t The Traffic to focus on
     */
    public void onPoiSelected(Traffic t) {
        detailsFragment.selectTraffic(t);
        MapDataCache.getInstance().traffic.current = t;
    }

    /**
     * listFragment must be non-null. The current item is stored first so that highlightSelected
     * can mark it.
     */
    public void showTraffic(Traffic t) {
        MapDataCache.getInstance().traffic.current = t;
        listFragment.highlightSelected();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

        // The search item is added first. searchTextView is checked for null afterwards because
        // the autocomplete setup needs it.
        super.addSearchMenuItem(menu);
        if (searchTextView != null) {
            if (searchAdapter == null)
                searchAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);

            // Specify the adapter to use
            searchTextView.setAdapter(searchAdapter);
            searchTextView.setHint(R.string.traffic__hint_search);
            searchTextView.addTextChangedListener(new TrafficAddressTextWatcher(this));
            // The text watcher and the click listener both receive this activity, so typed
            // addresses and picked suggestions are handled here.
            searchTextView.setOnItemClickListener(new TrafficAddressClickListener(this));
        }
        // The feedback entry appears if the city offers at least one of the two feedback services.
        if((AppState.getInstance(this).getCurrentCity().getService("TrafficFeedback")!=null)
                || (AppState.getInstance(this).getCurrentCity().getService("QoSFeedback")!=null))
            super.addFeedbackMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // mode 1 means map and mode 2 means list, matching the switch in updateView. This
            // lets a later updateView rebuild the same view.
            case 2: // map
                viewMode = 1;
                // The old fragment is removed in its own transaction before the replace.
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                    removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    removeTransaction.commit();
                }
                detailsFragment = new TrafficMapFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, detailsFragment);
                // Putting the switch on the back stack means Back returns to the previous
                // fragment.
                transaction.addToBackStack((String)null);
                transaction.commit();
                // The menu is rebuilt so its items can match the new view.
                getSherlock().dispatchInvalidateOptionsMenu();
                return super.onOptionsItemSelected(item);

            case 6: // refresh
                // Reloads the traffic data without changing viewMode.
                loadData();
                return super.onOptionsItemSelected(item);

            case 3: // list
                viewMode = 2;
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                    removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    removeTransaction.commit();
                }
                listFragment = new TrafficListFragment();
                FragmentTransaction transactionList = getSupportFragmentManager().beginTransaction();
                transactionList.replace(R.id.main_layout__main, listFragment);
                transactionList.addToBackStack((String)null);
                transactionList.commit();
                getSherlock().dispatchInvalidateOptionsMenu();
                return super.onOptionsItemSelected(item);

            case 13: // record new feedback
                // Opens a contextual action bar whose items depend on the city's feedback
                // services.
                startActionMode(new TrafficActionModeCallback());
                return super.onOptionsItemSelected(item);

            case 9: // voice recognition
                MapHelper.startVoiceRecognition(this);
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Offers a new traffic report (item 14) and a new QoS report (item 15) in the contextual bar.
     * Either one opens a dialog that reports back to this activity.
     */
    public final class TrafficActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode am, MenuItem item) {
            switch (item.getItemId()) {
                case 14: // new feedback
                    TrafficNewDataDialog feedbackDialog = new TrafficNewDataDialog();
                    feedbackDialog.show(getSupportFragmentManager(), TrafficNewDataDialog.class.getName());
                    // Results from the dialog come back through this activity's FlagListener
                    // methods onFlag and onFlags.
                    feedbackDialog.callback = TrafficHome.this;
                    break;

                case 15: // new QoS report
                    ListScreenBase qosDialog = new ListScreenBase();
                    qosDialog.show(getSupportFragmentManager(), TrafficNewDataDialog.class.getName());
                    qosDialog.listener = TrafficHome.this;
                    Bundle  args = new Bundle();
                    args.putString("CALLING_ACTIVITY", "TrafficQoS");
                    qosDialog.setArguments(args);
                    break;

                default:
                    break;
            }
            // The action mode ends after every click, including unknown ids.
            am.finish();
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode am, Menu menu) {
            // Each item is added only if the current city offers its service, so with neither
            // service the bar has no items.
            if (AppState.getInstance(TrafficHome.this).getCurrentCity().getService("TrafficFeedback") != null)
                menu.add(0, 14, 14,
                        R.string.menu_new_feedback).setIcon(
                        R.drawable.ic_menu_content_new).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if (AppState.getInstance(TrafficHome.this).getCurrentCity().getService("QoSFeedback") != null)
                menu.add(0, 15, 15,
                        R.string.menu_new_qos).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode am) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode am, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

    }

    /**
     * Initializes either one or two fragments based on the number of panes to be displayed
     */
    @Override
    public void updateView() {
        // Two panes: the list goes into the main pane and the map into the details pane. Any
        // fragment already in a pane is removed first.
        if (hasTwoPanes) {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                fragmentTransaction.commit();
            }
            listFragment = new TrafficListFragment();
            FragmentTransaction fragmentTransactionList = getSupportFragmentManager().beginTransaction();
            fragmentTransactionList.replace(R.id.main_layout__main, listFragment);
            fragmentTransactionList.commit();
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                fragmentTransaction.commit();
            }
            detailsFragment = new TrafficMapFragment();
            // Map events reach this activity, and onValue forwards them to showTraffic.
            detailsFragment.trafficListener = this;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout__details, detailsFragment);
            fragmentTransaction.commit();
            // Set after the list fragment is committed. List selections go to onPoiSelected, which
            // needs detailsFragment, built just above.
            listFragment.selectionListener = this;
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                fragmentTransaction.commit();
            }
            // 1 builds the map and 2 builds the list. Any other value leaves the main pane empty
            // after the removal above.
            switch (this.viewMode) {
                case 1: { // map
                    detailsFragment = new TrafficMapFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_layout__main, detailsFragment);
                    fragmentTransaction.commit();
                    break;
                }
                case 2: { // list
                    listFragment = new TrafficListFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_layout__main, listFragment);
                    fragmentTransaction.commit();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Only sets the field. The caller must then trigger updateView for the new mode to appear.
     */
    public static void setMode(TrafficHome home, int mode) {
        home.viewMode = mode;
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Current city name as title
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
        // The subtitle is set only when the traffic__title resource is not empty.
        if (this.getString(R.string.traffic__title).length() > 0)
            getSupportActionBar().setSubtitle(getString(R.string.traffic__title));
        getSupportActionBar().setIcon(R.drawable.traffic);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setupActionBar();
        // A fresh launch clears every cached item, records usage with code 4, and loads data. A
        // restored instance keeps the cache and only rebuilds the fragments.
        if (savedInstanceState == null) {
            MapDataCache.getInstance().clearAll();
            PreferredServiceAdapter adapter = new PreferredServiceAdapter(this);
            adapter.recordUsage(4);
            loadData();
        } else
            updateView();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt a running geocoding task so it does not go on after the
        // activity is destroyed.
        if (geocodingTask != null) geocodingTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onValue(Object value) {
        // Expects a Traffic and will fail with a ClassCastException on any other type.
        showTraffic((Traffic) value);
    }

    @Override
    public void onFlag(final boolean state) {
        // The toast is posted to the UI thread because this callback may arrive from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message;
                if (state) message = getString(R.string.global__feedback_sent);
                else message = getString(R.string.global__feedback_not_sent);
                Toast.makeText(TrafficHome.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFlags(final boolean state, boolean speak) {
        // The message is stored in speechText so it can be both shown in the toast and used for
        // speech.
        speechText = TrafficHome.this.getString((state) ?
                R.string.global__feedback_sent : R.string.global__feedback_not_sent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrafficHome.this, speechText, Toast.LENGTH_SHORT).show();
            }
        });
        // A new engine is created only when speech is requested, with this activity as its init
        // listener.
        if (speak) textToSpeech = new TextToSpeech(this, this);
    }
}
