package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

/**
 * Shows the info_window layout with the value from marker.a() in its title view.
 */
public class ActivityInfoWindowAdapter implements c.c.b.a.q.b_2.f {
	
	
	public Activity activity;

	public ActivityInfoWindowAdapter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View a(c.c.b.a.q.k.b_2 marker) {
		return null;
	}

	@Override
	public View b(c.c.b.a.q.k.b_2 marker) {
		View v = activity.getLayoutInflater().inflate(R.layout.info_window, null);

        TextView tv = (TextView) v.findViewById(R.id.info_window__title);
        tv.setText(marker.a());
        return v;
	}

}
