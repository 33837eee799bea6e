/*
 * Fetches the current message of a bookmarked VMS sign and updates its card. beforeFetch shows the
 * loading row and hides the message, and onPostExecute reverses that. A non-null result is written
 * to the text view and to the held Vms. A null result opens the no-network dialog.
 */
package app.map;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.task.vms.VmsTask;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

public class VmsInfoTask extends VmsTask {

	public final BookmarksActivity activity;
	public final RelativeLayout layout;
	public final Vms vms;

	public VmsInfoTask(BookmarksActivity activity, String id, LatLng location,
			String sentFrom, boolean shouldShowProgress, String cityId,
			RelativeLayout layout, Vms vms) {
		super(id, location, sentFrom, shouldShowProgress, cityId);
		this.activity = activity;
		this.layout = layout;
		this.vms = vms;
	}

	@Override
	public void onPostExecute(Vms o) {
		Vms result = (Vms) o;
		if ((LinearLayout) this.layout.findViewById(R.id.bookmark_vms_box__loading) != null)
			((LinearLayout) this.layout.findViewById(R.id.bookmark_vms_box__loading)).setVisibility(View.GONE);

		if ((TextView) this.layout.findViewById(R.id.bookmark_vms_box__message) != null)
			((TextView) this.layout.findViewById(R.id.bookmark_vms_box__message)).setVisibility(View.VISIBLE);

		// Unlike the checks above, setText is not null-checked, so the layout must contain the
		// message view.
		if (result != null) {		
			((TextView) this.layout.findViewById(R.id.bookmark_vms_box__message)).setText(result.getMessage());
			// Keeps the fetched message on the held object, so later bindings of this Vms can show
			// it.
			this.vms.setMessage(result.getMessage());
		} else
			this.activity.showNoNetworkDialog();
	}

	@Override
	public void beforeFetch() {
		if ((LinearLayout) this.layout.findViewById(R.id.bookmark_vms_box__loading) != null)
			((LinearLayout) this.layout.findViewById(R.id.bookmark_vms_box__loading)).setVisibility(View.VISIBLE);

		if ((TextView) this.layout.findViewById(R.id.bookmark_vms_box__message) != null)
			((TextView) this.layout.findViewById(R.id.bookmark_vms_box__message)).setVisibility(View.GONE);
	}
	
}
