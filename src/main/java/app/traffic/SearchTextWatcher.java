/*
 * Extends the address search watcher with dialog feedback while a location is typed. The base
 * class handles the search; then the dialog window is set to resize for the keyboard and the
 * progress bar follows the edit.
 */
package app.traffic;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import app.map.AddressSearchWatcher;
import app.map.SearchResultsAdapter;

import it.zalledor.temporealeataf.R;

class SearchTextWatcher extends AddressSearchWatcher {
    private final TrafficNewDataDialog host;

    SearchTextWatcher(TrafficNewDataDialog host, Context context, SearchResultsAdapter resultsAdapter, boolean canSearch) {
        super(context, resultsAdapter, canSearch);
        this.host = host;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        host.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // count is the number of characters just inserted: typing one gives 1 and shows the bar,
        // while a deletion gives 0 and hides it with GONE, freeing its space.
        if (count > 0) {
            ((ProgressBar) host.rootView.findViewById(R.id.traffic_new_data__progress)).setVisibility(View.VISIBLE);
        } else {
            ((ProgressBar) host.rootView.findViewById(R.id.traffic_new_data__progress)).setVisibility(View.GONE);
        }
    }
}
