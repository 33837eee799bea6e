package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

/**
 * Builds a bare TextView in small bold style instead of inflating a layout.
 */
public class TextInfoWindowAdapter implements c.c.b.a.q.b_2.f {
	
	
	public Activity activity;

	public TextInfoWindowAdapter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View a(c.c.b.a.q.k.b_2 marker) {
		return null;
	}

	@Override
	public View b(c.c.b.a.q.k.b_2 marker) {
		TextView view = new TextView(activity);

		view.setTextAppearance(activity, R.style.f2m_TextAppearance_Small_Bold);

        view.setText(marker.a());
        
        return view;
	}

}
