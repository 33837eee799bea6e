/*
 * Groups points of interest under a named, selectable category; categories compare equal by name
 * alone.
 */
package app.data;

import it.zalledor.free2move.business.BasePOI;

import java.util.ArrayList;

/**
 * POI category model
 *
 */
public class PoiCategory {
	
	public int id;
	public String name;
	public ArrayList pois = new ArrayList<BasePOI>();
	public boolean selected = false;
	
	@Override
	public boolean equals(Object o) {
		// Looks only at names, ignoring id, selection and contents; the argument must be a
		// PoiCategory.
		return name.equals(((PoiCategory)o).name);
	}
	
	public PoiCategory() {}
	
	public PoiCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public PoiCategory(String name) {
		// -9 is the id given to a category built from a name alone.
		this.id = -9;
		this.name = name;
	}
	
	

	public ArrayList<BasePOI> getPois() {
		// Returns the live list, so changes made by callers alter the category itself.
		return pois;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isSelected() {
		return selected;
	}
}
