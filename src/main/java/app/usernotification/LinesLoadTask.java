/*
 * Runs the line query for a LineSelectionFragment, showing the fragment's loading indicator before
 * the request and hiding it afterwards. When the query finishes, it stores the resulting list as
 * the fragment's shared list and fills the spinner from it.
 */
package app.usernotification;

import android.util.Pair;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import app.transit.query.LineQuery;

import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class LinesLoadTask extends LineQuery {
	public final LineSelectionFragment owner;

	public LinesLoadTask(LineSelectionFragment owner, String url, LatLng location, int pageNumber, int pageSize, boolean showDestination, boolean showVectorPath, boolean containsBase64, String sessionKey) {
		super(url, location, pageNumber, pageSize, showDestination, showVectorPath, containsBase64, sessionKey);
		this.owner = owner;
	}

	@Override
	public void onPreExecute() {
		// The layout may have no loading view, so each access checks for null first.
		if (owner.rootView.findViewById(R.id.user_notification__object__loading) != null)
            owner.rootView.findViewById(R.id.user_notification__object__loading).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPostExecute(Object result) {
		Pair<Object, ArrayList<Line>> r = (Pair<Object, ArrayList<Line>>) result;
		
		// Inserting null at index 0 gives the spinner its "no line" entry. A null result stores an
		// empty list instead, so the next fragment loads again.
		if (r != null)
			r.second.add(0, null);
		owner.setLines(r != null ? r.second : new ArrayList<Line>());
		owner.populateSpinner(owner.lines);
        if (owner.rootView.findViewById(R.id.user_notification__object__loading) != null)
            owner.rootView.findViewById(R.id.user_notification__object__loading).setVisibility(View.GONE);
	}
}
