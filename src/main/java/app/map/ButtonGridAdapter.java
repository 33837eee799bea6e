/*
 * Renders a grid with one button per NavigationItem and reuses recycled cells when the grid passes
 * one in. items starts null and getCount reads its size, so items must be filled before the grid
 * is shown.
 */
package app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.data.NavigationItem;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

abstract public class ButtonGridAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<NavigationItem> items = null;

	public ButtonGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// getItem and getItemId return fixed placeholders because getView binds each item straight
		// into its button.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View gridView = convertView;

		if (gridView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.grid_view_button, parent,
					false);
		}

		Button button = (Button) gridView
				.findViewById(R.id.grid_view_button__button);
		NavigationItem item = items.get(position);

		// The click listener comes from the item, so the adapter handles no clicks itself. The
		// subtitle is stored as the button tag.
		button.setOnClickListener(item.clickListener);

		String p = context.getResources().getString(
				R.string.home__button_image_position);
		// The home__button_image_position string decides where the item's drawable id goes.
		// "left", in any letter case, puts it left of the text; any other value puts it above.
		if (p != null && p.equalsIgnoreCase("left"))
			button.setCompoundDrawablesWithIntrinsicBounds(item.id, 0, 0, 0);
		else
			button.setCompoundDrawablesWithIntrinsicBounds(0, item.id, 0, 0);

		button.setText(item.title);
		button.setTag(item.subtitle);
		button.setEnabled(item.enabled);

		return gridView;

	}

}
