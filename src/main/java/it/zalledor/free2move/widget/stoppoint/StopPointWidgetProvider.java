/*
 * Draws home-screen widgets that list the upcoming departures at a saved stop point. On each
 * update it looks up every widget id's stored stop in WidgetDatabase, shows a loading message, and
 * starts a StopPointTask whose result goes to updateWidget or, on failure, to showLoadError.
 * onDeleted removes the stored rows. updateWidget and showLoadError both build the same box layout
 * from scratch and hand it to pushViews, which makes a tap on the widget request a fresh update
 * for that one widget. The configuration activity calls the same static methods for the first
 * drawing.
 */
package it.zalledor.free2move.widget.stoppoint;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.gms.parcel.MapHelper;

import com.google.android.gms.maps.model.LatLng;

import app.widget.db.WidgetDatabase;
import app.transit.query.StopPointTask;

import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.BuildConfig;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implementation of App Widget functionality for stop point schedules.
 */
public class StopPointWidgetProvider extends AppWidgetProvider {

	/**
	 * Holds only the task for the last widget handled in the loop; each widget's request still
	 * runs and completes on its own.
	 */
	public StopPointTask scheduleTask = null;
	public WidgetDatabase dbHelper = null;

    @Override
    public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
    {	
    	// Logged in every build, not only debug ones.
    	Log.w("WIDGETING", "onUpdate method called");

    	Cursor widgetRecords = null;
    	
    	// An exception stops the loop, so any remaining widget ids in this call are not loaded;
    	// the error is printed and, in debug builds, logged.
    	try
    	{
    		// open the widget database
    		if( dbHelper==null )
    			dbHelper = new WidgetDatabase(context);
    		
    		dbHelper.open();
    		
    		if( BuildConfig.DEBUG )
    			Log.w("WIDGETING", String.format("Widgets  length: %d", appWidgetIds.length));
    		
    		for( int i = 0; i < appWidgetIds.length; i++ )
			{
				int widgetId = appWidgetIds[i];
				// Closes the previous widget's cursor before querying the next; the last cursor is
				// closed in finally.
				if( widgetRecords!=null )
					widgetRecords.close();
				widgetRecords = dbHelper.queryWidget(widgetId);
				
				if( BuildConfig.DEBUG )
					Log.w("WIDGETING", String.format("Widget id: %d - %d", appWidgetIds[i], widgetId));
				
				// Only widgets with a saved stop point are loaded
				if( widgetRecords.moveToFirst() )
				{
					// Widget ids with no saved row, for example ones not configured yet, are
					// skipped and keep their current display. These column names must match the
					// row written by insertWidget.
					String stopPointId = widgetRecords.getString( widgetRecords.getColumnIndex("POIId") );
					String stopPointName = widgetRecords.getString( widgetRecords.getColumnIndex("Name") );
					LatLng location = new LatLng(widgetRecords.getDouble( widgetRecords.getColumnIndex("Latitude") ),
												 widgetRecords.getDouble( widgetRecords.getColumnIndex("Longitude") ));
					
					// Show the loading message until the schedules arrive
					showLoadError(context, appWidgetManager, widgetId, stopPointName, context.getString(R.string.global__loading) );

					if( BuildConfig.DEBUG )
						Log.w("WIDGETING", String.format("Schedule to load: %s - %s", stopPointId, stopPointName));
					
					// The request outlives this method: the database closes in finally right away,
					// and the callback uses only the captured context, widget id and name.
					scheduleTask = new StopPointTask(location,
													 true,
													 context.getResources().getString( R.string.widget_parameters__schedule_url ),
													 context.getResources().getBoolean( R.bool.parameters__use_post_method ),
													 MapHelper.hashWithTimeBucket(context.getString(R.string.parameters__authentication_password)) )
					{
						@Override
						public void onPostExecute( Object result )
						{
							StopPoint stopPoint = (StopPoint) result;
						    // A null result or a null schedule list shows the error text. An empty
						    // list goes to updateWidget, which then draws no rows.
						    if( stopPoint != null && stopPoint.getSchedules()!=null )
						    {
						    	if( BuildConfig.DEBUG )
						    		Log.w("SchedulesWidget", String.format("Schedule onPostExecute %s", stopPoint.getSchedules().size()));
						    	
						    	StopPointWidgetProvider.updateWidget(context,
							    								     AppWidgetManager.getInstance(context),
							    									 widgetId,
							    									 stopPointName,
							    									 stopPoint);
						    }
						    else
						    	StopPointWidgetProvider.showLoadError(context,
																	  appWidgetManager,
																	  widgetId,
							    									  stopPointName,
							    									  context.getString(R.string.global__retrive_data_error) );
						}
				    };
				    // Set before execute so the request targets the stored stop.
				    scheduleTask.setNodeId( stopPointId );
				    scheduleTask.execute();
				}
    		}	
		}
    	catch( Exception ex )
    	{
    		ex.printStackTrace();
    		if( BuildConfig.DEBUG && ex.getMessage() != null )
    			Log.e(getClass().getName(), ex.getMessage());
    	}
    	finally
    	{
    		if( widgetRecords!=null )
    			widgetRecords.close();
    		
    		// Close DB
    		closeDatabase();
    	}
    }
    
    /**
     * Releases the database handle after each callback; does nothing if the helper was never
     * created.
     */
    public final void closeDatabase()
    {
    	if( dbHelper!=null )
    		dbHelper.database.close();
    }

    @Override
    public void onDeleted( Context context, int[] appWidgetIds )
    {
        // When widget is deleted from Home screen we must delete its settings
		try
    	{
    		// open the widget database
    		if( dbHelper==null )
    			dbHelper = new WidgetDatabase(context);
    		
    		dbHelper.open();
    		
    		for( int i = 0; i < appWidgetIds.length; i++ )
			{
				if( BuildConfig.DEBUG )
					Log.w("WIDGETING", String.format("Delete widget id: %d", appWidgetIds[i]));
				
				// Removes each deleted widget's saved stop; an exception stops the loop for the
				// remaining ids.
				dbHelper.deleteWidget(appWidgetIds[i]);
			}
    	}
		catch( Exception ex )
		{
    		ex.printStackTrace();
    		if( BuildConfig.DEBUG && ex.getMessage() != null )
    			Log.e(getClass().getName(), ex.getMessage());
		}
		finally
		{
			closeDatabase();
		}
    }

    @Override
    public void onEnabled( Context context )
    {
    }
    
    /**
     * The request code is the widget id, so each widget gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one. A tap broadcasts
     * ACTION_APPWIDGET_UPDATE for just this id, which lands in onUpdate and reloads it.
     */
    public static void pushViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views)
    {
        // Tapping the widget asks for an update of this widget
        Intent intent = new Intent(context, StopPointWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });      
        views.setOnClickPendingIntent(R.id.stop_point_widget_box__container, PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
	/**
	 * Rebuilds the whole widget from a fresh layout. Rows are added only for a non-empty list,
	 * capped by the max-schedules resource: with 7 schedules and a cap of 5, rows 0 to 4 are
	 * drawn. A row's line text is set only when the first schedule has a destination that is not
	 * empty or "null".
	 */
	public static void updateWidget(Context context,
									AppWidgetManager appWidgetManager,
									int appWidgetId,
									String stopPointName,
									StopPoint stopPoint )
	{
		ArrayList<Schedule> schedules = stopPoint.getSchedules();
		
		if( BuildConfig.DEBUG )
			Log.w("SchedulesWidget", String.format("updateAppWidget %d - %s", appWidgetId, stopPointName));
		
		RemoteViews views = null;
		
		views = new RemoteViews(context.getPackageName(), R.layout.stop_point_widget_box);
		views.setTextViewText(R.id.stop_point_widget_box__name, stopPointName);
		// The icon is chosen from the stop's type.
		views.setImageViewResource(R.id.stop_point_widget_box__icon, MapHelper.getStopPointIcon( stopPoint.getType() ));
		
		if( schedules!=null && schedules.size()>0 )
		{
			// Populate
			// Hide the "Please wait"
			views.setViewVisibility(R.id.stop_point_widget_box__no_shedules, View.GONE);
			// Clears the rows left in the container from an earlier update before adding new ones.
			views.removeAllViews(R.id.stop_point_widget_box__shedules);			
			views.setViewVisibility(R.id.stop_point_widget_box__shedules, View.VISIBLE);
			
			// Add loaded items
            for( int position = 0; position < Math.min(schedules.size(), context.getResources().getInteger(R.integer.widget_parameters__stop_point_max_schedules)); position++ )
            {
            	if( BuildConfig.DEBUG )
            		Log.w("SchedulesWidget", String.format("Schedule %d", position));
            	
        	    // Create new instance
            	RemoteViews view = new RemoteViews( context.getPackageName(), R.layout.widget_schedule_item );
            	
				Schedule sp = schedules.get( position );
				
				// Translate and display the scheduler time
				String departure = DateFormat.getTimeInstance( DateFormat.SHORT ).format( sp.getDepartureTime() );
				
				// The first character of the separator string replaces every ':' in the short
				// time, so a separator starting with "." turns "10:45" into "10.45"; real-time and
				// scheduled rows use different separator resources.
				int separatorTextId = 0;
				
				// Real time schedule?
				if( stopPoint.getSchedules().get(position).isRealTime() )
				{
					// Highlighting is optional, but the real-time separator is used either way.
					if( context.getResources().getBoolean( R.bool.parameters__is_real_time_highlighted ) )
						view.setInt(R.id.widget_schedule_item__container, "setBackgroundColor", context.getResources().getColor( R.color.real_time_background ));
					separatorTextId = R.string.parameters__real_time_separator;
				}
				else
					separatorTextId = R.string.parameters__scheduled_time_separator;
				
				// This departure text can be overwritten below by the arriving text or the waiting
				// time.
				view.setTextViewText( R.id.widget_schedule_item__departure, departure.replace( ':', context.getString( separatorTextId ).charAt( 0 ) ) );
				
				// Waiting time?
				if( context.getResources().getBoolean( R.bool.parameters__show_waiting_time ) && sp.getWaitingTime() != null && sp.getWaitingTime().equals( "0" ) )
					view.setTextViewText( R.id.widget_schedule_item__departure, String.format( context.getResources().getString( R.string.stop_point__arriving ) ) );
				else if( sp.getWaitingTime() != null && !sp.getWaitingTime().equals( "" ) )
				{
					// Calculate waiting time
					int seconds = Integer.parseInt( sp.getWaitingTime() );
					
					// The waiting time is a count of seconds. Placing it that far from the epoch
					// and formatting it in UTC turns the date pattern into a duration, so 125
					// seconds with an mm:ss pattern shows as 02:05.
					Date date = new Date();
					date.setTime( seconds * 1000 );
					SimpleDateFormat sdf = new SimpleDateFormat( context.getResources().getString( R.string.stop_point__delay_format ), Locale.US );
					sdf.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
					// The delay view is only made visible here; when the flag is off its
					// visibility is left as the layout defines it.
					if( context.getResources().getBoolean( R.bool.parameters__show_delay ) )
					{
						view.setViewVisibility( R.id.widget_schedule_item__delay, View.VISIBLE );
						view.setTextViewText( R.id.widget_schedule_item__delay, String.format( context.getResources().getString( R.string.stop_point__delay ), sdf.format( date ) ) );
					}
					
					// Set waiting time
					if( context.getResources().getBoolean( R.bool.parameters__show_waiting_time ) )
						view.setTextViewText( R.id.widget_schedule_item__departure, String.format( context.getResources().getString( R.string.stop_point__delay ), sdf.format( date ) ) );
				}
				
				// Show line & arrival time
  				if( schedules.get( 0 ).getDestination() != null && !schedules.get( 0 ).getDestination().equals( "" ) && !schedules.get( 0 ).getDestination().equals( "null" ) )
					// Metro davanti al capolinea, senza testo descrittivo
  					if( stopPoint.getType() == 2 && context.getString( R.string.stop_point__separator_header_metro ).equals( "" ) )
  						view.setTextViewText( R.id.widget_schedule_item__line, String.format( "%s", schedules.get( position ).getDestination() ) );
  					else
  						view.setTextViewText( R.id.widget_schedule_item__line, String.format( "%s %s %s", schedules.get( position ).getLine(), context.getString( R.string.stop_point__widget_towards ), schedules.get( position ).getDestination() ) );
            	
  				// add created item to list of loaded ones
            	views.addView(R.id.stop_point_widget_box__shedules, view);
            }
		}

		// Setup time stamp
		Calendar calendar = null;
		DateFormat sdf = null;

		// Uses the stop's own last-update time when present, otherwise the current time; both are
		// formatted as short date and time in the default locale.
		if( stopPoint.getLastUpdate()!=null )
		{
			calendar = Calendar.getInstance();
			sdf = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
			calendar.setTime( stopPoint.getLastUpdate() );
		}
		else
		{
			calendar = Calendar.getInstance();
			sdf = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
		}
		
		views.setTextViewText( R.id.stop_point_widget_box__last_update, sdf.format( calendar.getTime() ) );
		
	    pushViews(context, appWidgetManager, appWidgetId, views);
	}
	
	/**
	 * Used both for the loading text before a request and for errors after one. It shows the
	 * message, hides the schedule list and stamps the current time on a fresh layout, so any
	 * earlier rows are dropped.
	 */
	public static void showLoadError(Context context,
										  AppWidgetManager appWidgetManager,
										  int appWidgetId,
										  String name,
										  String message )
	{
		if( BuildConfig.DEBUG )
			Log.w("SchedulesWidget", String.format("Error loading %d", appWidgetId));
		
		RemoteViews views = null;
		
		views = new RemoteViews(context.getPackageName(), R.layout.stop_point_widget_box);
		views.setTextViewText(R.id.stop_point_widget_box__name, name);

	    // Populate
		// Show the message
		views.setViewVisibility(R.id.stop_point_widget_box__no_shedules, View.VISIBLE);
		views.setTextViewText(R.id.stop_point_widget_box__no_shedules, message);
		// Hide the schedule list
		views.setViewVisibility(R.id.stop_point_widget_box__shedules, View.GONE);

		// Setup time stamp
		Calendar calendar = Calendar.getInstance();
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		views.setTextViewText(R.id.stop_point_widget_box__last_update, sdf.format(calendar.getTime()));
			
	    pushViews(context, appWidgetManager, appWidgetId, views);
	}
}
