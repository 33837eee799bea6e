/*
 * Opens the weather details dialog when a bookmarked generic POI card is clicked. It first ends
 * any running selection action mode. The POI reaches the dialog through MapDataCache's
 * poiSearch.current; the arguments carry only the caller's class name.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.weather.poi.WeatherDetailsDialog;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;

public class GenericPoiClickListener implements View.OnClickListener {
	public final BookmarksActivity activity;
	public final GenericGeoPOI poi;

	public GenericPoiClickListener(BookmarksActivity activity, GenericGeoPOI poi) {
		super();
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.actionMode != null) {
			this.activity.actionMode.finish();
		}
		
		WeatherDetailsDialog newFragment = new WeatherDetailsDialog();

		Bundle args = new Bundle();
		// Must be set before show, since the dialog reads the POI from this shared cache.
		MapDataCache.getInstance().poiSearch.current = this.poi;
		args.putString("CALLING_ACTIVITY", this.activity.getClass().getName());
		newFragment.setArguments(args);
		newFragment.show(this.activity.getSupportFragmentManager(), "dialog");	
	}
	
}
