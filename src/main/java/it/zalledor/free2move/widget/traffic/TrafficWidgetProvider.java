/*
 * Draws traffic reports on home-screen widgets and keeps the stored widget rows in step with the
 * widgets. onUpdate reads each widget's stored name and coordinates from WidgetDatabase and starts
 * one TrafficListTask per widget. Each task's result is drawn by showTrafficItems or, on failure,
 * by showLoadError, which the configuration activity also calls. Both methods build a fresh
 * RemoteViews and pass it to pushViews, which adds a tap-to-refresh broadcast for that widget
 * before applying it. onDeleted removes the rows of widgets that no longer exist.
 */
package it.zalledor.free2move.widget.traffic;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.gms.parcel.MapHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.widget.db.WidgetDatabase;
import app.map.task.traffic.TrafficListTask;

import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class TrafficWidgetProvider extends AppWidgetProvider {

	private WidgetDatabase database;

	private TrafficListTask loadTask;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.w("WIDGETING", "onUpdate method called");
		String packageName = context.getPackageName();
		RemoteViews remoteViews = new RemoteViews(packageName,
				R.layout.traffic_widget_box);
		remoteViews.setViewVisibility(R.id.traffic_widget_box__progress,
				View.VISIBLE);
		remoteViews.setViewVisibility(R.id.traffic_widget_box__items,
				View.GONE);

		Cursor cursor = null;
		try {
			if (this.database == null) {
				database = new WidgetDatabase(context);
			}
			database.open();
			String.format("Widgets  length: %d", appWidgetIds.length);
			for (int i = 0; i < appWidgetIds.length; i++) {
				int widgetId = appWidgetIds[i];
				// One cursor variable is reused in the loop: the previous one is closed before
				// each new query and the last one in finally.
				if (cursor != null) {
					cursor.close();
				}
				cursor = database.queryWidget(widgetId);
				String.format("Widget id: %d - %d", appWidgetIds[i],
						widgetId);
				// Widgets with no stored row are skipped and keep whatever they currently show.
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor
							.getColumnIndex("Name"));
					double lat = cursor.getDouble(cursor
							.getColumnIndex("Latitude"));
					double lon = cursor.getDouble(cursor
							.getColumnIndex("Longitude"));
					LatLng point = new LatLng(lat, lon);

					String.format("Traffic to load: %s", name);
					// The same area rule as in the configuration activity: the stored point
					// expanded by the default traffic radius within the resource bounds.
					final LatLngBounds bounds = MapHelper.expandBounds(
							point,
							context.getResources().getInteger(
									R.integer.preferences__traffic_radius_default),
							MapHelper.readBoundsFromResources(context));
					// The field is overwritten for each widget, but every task captures its own
					// widgetId and name, so each result is drawn on the widget it was loaded for.
					this.loadTask = new TrafficListTask(
							bounds,
							context.getResources().getString(
									R.string.widget_parameters__traffic_url),
							point,
							3,
							0b111111111,
							context.getResources().getBoolean(
									R.bool.parameters__use_post_method), MapHelper
									.hashWithTimeBucket(context.getString(R.string.parameters__authentication_password))) {
						@SuppressWarnings("unchecked")
						@Override
						public void onPostExecute(ArrayList<Traffic> result) {
							ArrayList<Traffic> items = (ArrayList<Traffic>) result;
							// A failed load puts the error on this widget only, using its
							// name. A successful load updates only this widget.
							if (items == null) {
								TrafficWidgetProvider
										.showLoadError(context,
												appWidgetManager,
												widgetId, name);
							} else {
								String.format("Traffic onPostExecute %s",
										items.size());
								TrafficWidgetProvider.showTrafficItems(context,
										AppWidgetManager.getInstance(context),
										widgetId, name, items);
							}
						}
					};
					this.loadTask.execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				this.getClass().getName();
				e.getMessage();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closing here does not affect the running tasks, because they use only values already
			// copied out of the cursor.
			closeDatabase();
		}
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
	}

	/**
	 * Using the widget id as request code keeps one distinct PendingIntent per widget, and
	 * FLAG_UPDATE_CURRENT refreshes its extras; a tap sends ACTION_APPWIDGET_UPDATE carrying only
	 * this id, so onUpdate reloads just that widget.
	 */
	private static void pushViews(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			RemoteViews remoteViews) {
		Intent intent = new Intent(context, TrafficWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				new int[] { appWidgetId });
		// Register an onClickListener
		PendingIntent activeUpdate = PendingIntent.getBroadcast(context,
				appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(
				R.id.traffic_widget_box__container, activeUpdate);
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	public static void showTrafficItems(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, String name,
			ArrayList<Traffic> items) {

		String.format("updateAppWidget %d - %s", appWidgetId, name);
		// Get the layout for the App Widget
		String packageName = context.getPackageName();
		RemoteViews remoteViews = new RemoteViews(packageName,
				R.layout.traffic_widget_box);
		remoteViews.setTextViewText(R.id.traffic_widget_box__name, name);
		remoteViews.setViewVisibility(R.id.traffic_widget_box__progress,
				View.GONE);
		remoteViews.setViewVisibility(R.id.traffic_widget_box__items,
				View.VISIBLE);
		// For a null or empty list nothing is added and the no-items view keeps the visibility the
		// layout gives it.
		if (items != null && items.size() > 0) {

			remoteViews.setViewVisibility(R.id.traffic_widget_box__no_items,
					View.GONE);
			// Clears the container first so the new rows replace those defined in the layout
			// rather than being added after them.
			remoteViews.removeAllViews(R.id.traffic_widget_box__items);
			// Shows at most five reports; with 8 items only the first 5 are drawn.
			for (int i = 0; i < Math.min(items.size(), 5); i++) {
				String.format("Traffic %d", i);
				RemoteViews trafficRemoteViews = new RemoteViews(context
						.getPackageName(), R.layout.widget_traffic_item);
				trafficRemoteViews.setTextViewText(
						R.id.widget_traffic_item__description, items.get(i)
								.getDescription());
				remoteViews.addView(R.id.traffic_widget_box__items,
						trafficRemoteViews);
			}
		}

		// The last-update time is shown as day/month/year hours:minutes.
		Time now = new Time();
		now.setToNow();
		remoteViews.setTextViewText(R.id.traffic_widget_box__last_update,
				now.format("%d/%m/%Y %H:%M"));

		// Instruct the widget manager to update the widget
		pushViews(context, appWidgetManager, appWidgetId, remoteViews);
	}

	public static void showLoadError(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, String name) {
		String.format("Error loading %d", appWidgetId);
		// Get the layout for the App Widget
		String packageName = context.getPackageName();
		RemoteViews remoteViews = new RemoteViews(packageName,
				R.layout.traffic_widget_box);
		// The no-connection text goes into the view that otherwise reports no items; progress and
		// item visibility are left as the layout defines them.
		remoteViews.setTextViewText(R.id.traffic_widget_box__name, name);
		remoteViews.setTextViewText(R.id.traffic_widget_box__no_items, context
				.getString(R.string.global__no_network_connection));
		Time now = new Time();
		now.setToNow();
		remoteViews.setTextViewText(R.id.traffic_widget_box__last_update,
				now.format("%d/%m/%Y %H:%M"));

		// Instruct the widget manager to update the widget
		pushViews(context, appWidgetManager, appWidgetId, remoteViews);
	}

	/**
	 * Same close rule as in the configuration activity: only the underlying handle is closed, and
	 * only if a helper exists.
	 */
	private void closeDatabase() {
		if (this.database != null) {
			this.database.database.close();
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try {
			if (this.database == null) {
				database = new WidgetDatabase(context);
			}
			database.open();
			// Removes one row per deleted widget id; an exception skips the remaining ids, and the
			// database is still closed in finally.
			for (int i = 0; i < appWidgetIds.length; i++) {
				String.format("Delete widget id: %d", appWidgetIds[i]);
				database.deleteWidget(appWidgetIds[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				this.getClass().getName();
				e.getMessage();
			}
		} finally {
			closeDatabase();
		}
	}

}
