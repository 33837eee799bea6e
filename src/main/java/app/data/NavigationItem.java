/*
 * Holds a navigation entry's title, subtitle, enabled flag, click handler and sort order.
 */
package app.data;

import android.view.View;

public class NavigationItem implements Comparable<Object> {
	public String title;
	public int id;
	public String subtitle;
	public boolean enabled;
	public View.OnClickListener clickListener;
	public Integer order;

	public NavigationItem(String title, int id, String subtitle, boolean enabled,
			int order, View.OnClickListener l) {
		this.title = title;
		this.id = id;
		this.subtitle = subtitle;
		this.enabled = enabled;
		this.clickListener = l;
		this.order = order;
	}

	@Override
	public int compareTo(Object other) {
		// Compares the other item's order to this one's, reversing natural order so sorting puts
		// higher orders first: orders 1 and 3 sort as 3, 1. Passing anything but a NavigationItem
		// throws ClassCastException.
		return (((NavigationItem) other).order).compareTo(order);
	}


}
