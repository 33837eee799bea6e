/*
 * Static helpers for the map screens: checking a city service's configuration, scaling a bitmap
 * drawable to a view's width, turning milliseconds and "/Date(...)/" strings into Date objects,
 * and rendering an Android Address as one line of text. The methods share no state. Only
 * isConfigValid touches app-wide state: it reads AppState to reach the current city's service
 * parameters.
 */
package app.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.view.View;

import app.map.AppState;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Address utilities
 * 
 */
public class AddressUtils {

	/**
	 * Returns true only when the four named parameters of the service all exist with non-empty
	 * values, and the SHA-1 hex of the first three, concatenated as notEmpty then notEmpty2 then
	 * notEmpty3, equals the fourth, ignoring case. Any exception becomes false. That includes a
	 * missing city or service, or a missing parameter reaching the hash step.
	 */
	public static boolean isConfigValid(Context ctx, String serviceName, String notEmpty, String notEmpty2, String notEmpty3, 
			String notEmpty4) {
		boolean result = true;
		
		try {
			if(AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty) == null 
					|| AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty).value.length() < 1)
				result = false;
			if(AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty2) == null 
					|| AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty2).value.length() < 1)
				result = false;
			if(AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty3) == null 
					|| AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty3).value.length() < 1)
				result = false;
			if(AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty4) == null 
					|| AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty4).value.length() < 1)
				result = false;
			
			//check hash
			if(!app.gms.parcel.MapHelper.sha1Hex(
					AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty).value
					.concat(AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty2).value.concat(
							AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty3).value))).
							equalsIgnoreCase(AppState.getInstance(ctx).getCurrentCity().getService(serviceName).getParameter(notEmpty4).value))
				result = false;
		}catch(Exception e) {
			result = false;
		}
		
		return result;
	}

	/**
	 * Scales uniformly so the result is exactly as wide as the view, keeping the aspect ratio. For
	 * example, a 200x100 bitmap and a 400-pixel-wide view give scale 2.0 and a 400x200 bitmap. The
	 * drawable must be a BitmapDrawable or the cast throws.
	 */
	public static Bitmap scaleDrawableToView(Drawable img, View view) {
		int targetWidth = view.getWidth();
		Bitmap imgBmp = ((BitmapDrawable) img).getBitmap();

		int w = imgBmp.getWidth();
		int h = imgBmp.getHeight();

		float scale = ((float) targetWidth) / w;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(imgBmp, 0, 0, w, h, matrix, true);
	}

	public static String formatAddressLine(Address address) {
		// Formats with %s, so a null first line comes out as the text "null".
		return String.format("%s", address.getAddressLine(0));
	}
	
	/**
	 * Adds timeMillis to the current day's midnight in UTC, so the argument acts as an offset into
	 * today: 3600000 gives 01:00 UTC today.
	 */
	public static Date dateFromMillis(long timeMillis) {
	   	 Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	   	 c.set(Calendar.HOUR_OF_DAY, 0);
	   	 c.set(Calendar.MINUTE, 0);
	   	 c.set(Calendar.SECOND, 0);
	   	 c.set(Calendar.MILLISECOND, 0);
	   	 Date startDate = c.getTime();
	   	 return new Date(startDate.getTime() + timeMillis);
	}

	public static Date parseDate(String jsonDate) {
		// Keeps the characters between "(" and the five before ")": "/Date(1000+0100)/" yields
		// "1000", then read as epoch milliseconds.
		String start = jsonDate.substring(jsonDate.indexOf("(") + 1,
				jsonDate.indexOf(")") - 5);
		long lDate = Long.valueOf(start);

		Date date = new Date(lDate);

		return date;
	}
	
	/**
	 * Prefers street, house number and town. Without a street it uses the feature name with the
	 * town, or with the sub-admin area when town and feature name match. Failing that, it joins
	 * the first three address lines with spaces, using blanks for missing ones. For example, "Main
	 * St", "12", "Town" gives "Main St 12, Town". A null address gives an empty string.
	 */
	public static String formatAddress(Address a) {
		if (a != null) {
			if (a.getThoroughfare() != null && a.getLocality() != null)
				if (a.getSubThoroughfare() != null)
					return String.format("%s %s, %s", a.getThoroughfare(),
							a.getSubThoroughfare(), a.getLocality());

				else
					return String.format("%s, %s", a.getThoroughfare(),
							a.getLocality());

			else if (a.getLocality() != null && a.getFeatureName() != null) {
				if (!a.getLocality().equalsIgnoreCase(a.getFeatureName()))
					return String.format("%s, %s", a.getFeatureName(),
							a.getLocality());
				else if (a.getSubAdminArea() != null
						&& !a.getSubAdminArea().equalsIgnoreCase(a.getLocality()))
					return String.format("%s, %s", a.getFeatureName(),
							a.getSubAdminArea());
				else
					return a.getFeatureName();
			} else
				return String.format("%s %s %s",
						a.getAddressLine(0) != null ? a.getAddressLine(0) : "",
						a.getAddressLine(1) != null ? a.getAddressLine(1) : "",
						a.getAddressLine(2) != null ? a.getAddressLine(2) : "");
		} else
			return "";
	}
}
