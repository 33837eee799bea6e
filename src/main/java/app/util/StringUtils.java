package app.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.MarkerOptions;

import app.data.PoiCategory;
import app.data.Region;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.maps.delegate.GoogleMapWrapper;

import map.parcel.MapMarker;

import java.util.ArrayList;

/**
 * Small helpers shared by the app screens and the parcel creators.
 */
public class StringUtils {

	/** Message text followed by a number, e.g. "Overread allowed size end=" + end. */
	public static String format(String message, int value) {
		return message + value;
	}

	public static String concat(String message, int value) {
		return format(message, value);
	}

	public static String concatInt(String message, int value) {
		return format(message, value);
	}

	public static String formatWithValue(String message, int value) {
		return format(message, value);
	}

	/** A builder that starts with the message; the caller appends the rest. */
	public static StringBuilder startMessage(String message) {
		return new StringBuilder(message);
	}

	/** The current city's source of that name, or null when the city has none. */
	public static Region.Source getServiceConfig(Context context, String name) {
		return AppState.getInstance(context).getCurrentCity().findSource(name);
	}

	public static Region.Source getFlag(Context context, String name) {
		return getServiceConfig(context, name);
	}

	public static Region.Source getSource(Context context, String name) {
		return getServiceConfig(context, name);
	}

	/** The current city of the fragment's activity. */
	public static Region getSearchConfig(Fragment fragment) {
		return AppState.getInstance(fragment.getActivity()).getCurrentCity();
	}

	/** The category of that name in categories, at the index it has in names. */
	public static PoiCategory findCategory(String name, ArrayList<PoiCategory> names, ArrayList<PoiCategory> categories) {
		return categories.get(names.indexOf(new PoiCategory(name)));
	}

	public static PoiCategory findByName(String name, ArrayList<PoiCategory> names, ArrayList<PoiCategory> categories) {
		return findCategory(name, names, categories);
	}

	public static boolean hasCategory(String name, ArrayList<PoiCategory> categories) {
		return categories.contains(new PoiCategory(name));
	}

	public static int indexOfCategory(String name, ArrayList<PoiCategory> categories) {
		return categories.indexOf(new PoiCategory(name));
	}

	public static void logException(Context context, Exception e) {
		Log.e(context.getClass().getSimpleName(), String.valueOf(e.getMessage()), e);
	}

	/** The column of container (tagged 0..columns-1) that box i goes into. */
	public static View getColumnContainer(int i, int columns, ViewGroup container) {
		return container.findViewWithTag(i % columns);
	}

	/** Adds a marker with the drawable as its icon. */
	public static MapMarker createMarker(int drawable, MarkerOptions options, GoogleMapWrapper map) {
		return map.addMarker(options.icon(MapHelper.fromResourceId(drawable)));
	}

	public static MapMarker addMarkerWithIcon(int drawable, MarkerOptions options, GoogleMapWrapper map) {
		return createMarker(drawable, options, map);
	}
}
