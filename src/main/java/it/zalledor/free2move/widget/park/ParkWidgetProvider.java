/*
 * Keeps park home-screen widgets up to date from the park choices stored in WidgetDatabase.
 * onUpdate looks up each widget id and, for each one that has a stored row, starts a
 * ParkDetailLoadTask with the stored park id and position. On completion the widget gets the
 * park's data, or an error view showing the stored name. onDeleted removes the rows of deleted
 * widgets. Both views go through showWidget, which makes a tap on the widget send this provider an
 * update for that widget alone.
 */
package it.zalledor.free2move.widget.park;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import app.park.tasks.ParkDetailLoadTask;
import app.gms.parcel.MapHelper;
import app.widget.db.WidgetDatabase;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

public class ParkWidgetProvider extends AppWidgetProvider {
	/**
	 * Refers to the last task started; each loop pass in onUpdate overwrites it.
	 */
	public ParkDetailLoadTask loadTask;
	public WidgetDatabase dbHelper;

	public final void closeDb(){
		if(dbHelper!=null){
			dbHelper.database.close();
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try{
			// The database is opened before the loop and closed in finally; an exception ends the
			// loop, so the ids after it keep their rows.
			if(dbHelper==null)dbHelper=new WidgetDatabase(context);
			dbHelper.open();
			for (int i = 0; i < appWidgetIds.length; i++) {
				String.format("Delete widget id: %d", appWidgetIds[i]);
				dbHelper.deleteWidget(appWidgetIds[i]);
			}
		}catch(Exception e){
			e.printStackTrace();
			if(e.getMessage()!=null){
				String Error=this.getClass().getName();				
				String ErrorMessage = e.getMessage();
			}			
		}finally{
			closeDb();
		}
	}

	@Override
	public void onEnabled(Context context) {}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		Log.w("WIDGETING", "onUpdate method called");
		Cursor cursor=null;
		try{

			if(dbHelper==null)dbHelper=new WidgetDatabase(context);
			dbHelper.open();
			String.format("Widgets  length: %d", appWidgetIds.length);
			for (int i = 0; i < appWidgetIds.length; i++) {
				final int widgetId = appWidgetIds[i];
				// The previous widget's cursor is closed before the next query, and the last one
				// is closed in finally.
				if(cursor!=null)cursor.close();
				cursor = dbHelper.queryWidget(widgetId);
				String.format("Widget id: %d - %d", appWidgetIds[i], widgetId);
				// A widget with no stored row is skipped and keeps whatever it shows now.
				if (cursor.moveToFirst()) {

					String poiId = cursor.getString(cursor.getColumnIndex("POIId"));
					// Final because the anonymous task uses it for the error view.
					final String name = cursor.getString(cursor.getColumnIndex("Name"));
					double lat = cursor.getDouble(cursor.getColumnIndex("Latitude"));
					double lng = cursor.getDouble(cursor.getColumnIndex("Longitude"));

					String.format("Park to load: %s - %s", poiId,name);

					LatLng position=new LatLng(lat,lng);
					// The task is given the single-park URL, the POST flag and the hashed
					// password, all read from resources.
					loadTask=new ParkDetailLoadTask(poiId,position,context.getString(R.string.widget_parameters__park_single_url),context.getResources().getBoolean(R.bool.parameters__use_post_method),MapHelper.hashWithTimeBucket(context.getString(R.string.parameters__authentication_password))){
						@Override
						public void onPostExecute(Park object) {
							Park item=(Park)object;
							// A null park counts as a failed load and shows the error view with
							// the stored name.
							if(item!=null){
								String.format("Park onPostExecute %s", item.getName());
								updateWidgetWithPark(context, AppWidgetManager.getInstance(context), widgetId, item);			
							}else{
								showWidgetError(context,appWidgetManager, widgetId,name);
							}
						}
					};
					loadTask.execute();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if(e.getMessage()!=null){
				String Error=this.getClass().getName();				
				String ErrorMessage = e.getMessage();
			}
			
		}finally{
			if(cursor!=null)cursor.close();
			closeDb();
		}
	}

	public static void showWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views){
		Intent intentSync = new Intent(context, ParkWidgetProvider.class);
		intentSync.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		// AppWidgetProvider sends this action with EXTRA_APPWIDGET_IDS to onUpdate, so a tap
		// reloads only this widget.
		intentSync.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});

		// Using the widget id as request code gives each widget its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
		PendingIntent pendingIntentSync = PendingIntent.getBroadcast(context,
				appWidgetId, intentSync, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.park_widget_box__container, pendingIntentSync);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	public static void updateWidgetWithPark(Context context, AppWidgetManager appWidgetManager, int appWidgetId,Park park) {

		String.format("updateAppWidget %d - %s - %s", appWidgetId,park.getId(),park.getName());

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.park_widget_box);

		CharSequence name=park.getName();
		views.setTextViewText(R.id.park_widget_box__name, name);
		// By default only the count is shown; a rating count other than -1 switches to the format
		// that holds both the rating count and the count.
		String sportAvailability = String.format(context.getString(R.string.park__capacity_no_realtime), park.getCount());
		int rating=park.getRatingCount();	
		if(rating!=-1){
			sportAvailability=String.format(context.getString(R.string.park__capacity),rating,park.getCount());
		}	
		CharSequence capacity = sportAvailability;
		views.setTextViewText(R.id.park_widget_box__capacity, capacity);

		Time today = new Time();
		today.setToNow();
		// The last-update stamp is the device's local time as day/month/year hours:minutes.
		CharSequence updated = today.format("%d/%m/%Y %H:%M");
		views.setTextViewText(R.id.park_widget_box__last_update, updated);

		showWidget(context, appWidgetManager, appWidgetId, views);
	}

	public static void showWidgetError(Context context, AppWidgetManager appWidgetManager, int appWidgetId,String name) {

		String.format("Error loading %d", appWidgetId);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.park_widget_box);

		views.setTextViewText(R.id.park_widget_box__name, name);

		// The capacity line shows the no-network message, and the tap from showWidget still
		// retries the load.
		String sportAvailability = context.getString(R.string.global__no_network_connection);	

		CharSequence capacity = sportAvailability;
		views.setTextViewText(R.id.park_widget_box__capacity, capacity);

		Time today = new Time();
		today.setToNow();
		CharSequence updated = today.format("%d/%m/%Y %H:%M");
		views.setTextViewText(R.id.park_widget_box__last_update, updated);

		showWidget(context, appWidgetManager, appWidgetId, views);
	}

}
