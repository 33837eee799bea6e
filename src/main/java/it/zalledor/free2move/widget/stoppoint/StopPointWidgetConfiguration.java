/*
 * Lets the user pick a stop point for a newly placed home-screen widget and then draws that widget
 * for the first time. onCreate reads the widget id from the launch intent and starts with a
 * cancelled result, so backing out abandons the placement. Each edit of the search field cancels
 * the previous stop search and starts a new one once the text is longer than a resource threshold.
 * Tapping a suggestion selects it and enables OK. OK saves the widget row, starts a schedule
 * request whose result is drawn through StopPointWidgetProvider, and returns RESULT_OK with the
 * widget id.
 */
package it.zalledor.free2move.widget.stoppoint;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import app.gms.parcel.MapHelper;

import app.map.SearchResultsAdapter;
import app.widget.db.WidgetDatabase;
import app.transit.query.StopPointAreaQuery;
import app.transit.query.StopPointTask;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.BuildConfig;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * The configuration screen for the {@link StopPointWidgetProvider StopPointWidgetProvider} widget.
 */
public class StopPointWidgetConfiguration extends Activity {
	/**
	 * Stays INVALID_APPWIDGET_ID until onCreate reads the launch extras; it keys both the saved
	 * database row and every widget redraw.
	 */
	public int widgetId=AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Kept in fields so onDestroy can cancel whichever request is still running.
	 */
	public StopPointTask scheduleTask = null;
	public StopPointAreaQuery searchTask = null;
	
	public WidgetDatabase dbHelper = null;

	public AutoCompleteTextView searchField = null;
	public SearchResultsAdapter adapter = null;
	
	/**
	 * Set only when a StopPoint suggestion is tapped; saveAndLoadSchedule reads it, and the OK
	 * button stays disabled until then.
	 */
	public StopPoint selectedStopPoint = null;
	
    /**
     * Closes the helper's underlying database handle, and does nothing if no helper has been
     * created yet.
     */
    public final void closeDatabase()
    {
    	if( dbHelper!=null )
    		dbHelper.database.close();
    }

	/**
	 * This method is used to save widget configuration and load the first schedules.
	 */
    public final void saveAndLoadSchedule()
    {
    	// A failure while saving is only logged, in debug builds when it has a message, so the
    	// schedule request below still runs after a failed insert.
    	try
    	{
    		if( dbHelper==null )
    			dbHelper = new WidgetDatabase(StopPointWidgetConfiguration.this);
    		
    		dbHelper.open();
    		
			// The provider's onUpdate later reads this row back by widget id through the POIId,
			// Name, Latitude and Longitude columns.
			dbHelper.insertWidget(widgetId, selectedStopPoint.getId(), selectedStopPoint.getName().toString(), 0, selectedStopPoint.getLocation());
			
			if( BuildConfig.DEBUG )
				Log.w(getClass().getName(), String.format("Insert %d - %s - %s", widgetId, selectedStopPoint.getId(), selectedStopPoint.getName()));
    	}
    	catch( Exception ex )
    	{
    		if( BuildConfig.DEBUG && ex.getMessage() != null )
    			Log.e(getClass().getName(), ex.getMessage());
    	}
    	finally
    	{
    		// Runs whether or not the insert succeeded; the helper is created once per activity
    		// and reopened on each save.
    		closeDatabase();
    	}
    	
		try
		{	
			// Queries the schedule service at the chosen stop's location; the last argument comes
			// from MapHelper.hashWithTimeBucket over the password resource. Any failure while
			// building or starting the task only shows a toast.
			scheduleTask = new StopPointTask(selectedStopPoint.getLocation(),
											 true,
											 getResources().getString( R.string.widget_parameters__schedule_url ),
											 getResources().getBoolean( R.bool.parameters__use_post_method ),
											 MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)) )
			{
				@Override
				public void onPostExecute( Object result )
				{
					// With a non-null schedule list the widget is drawn and the screen closes;
					// otherwise the widget shows the error text and the screen stays open so
					// another stop can be chosen.
					StopPoint stopPoint = (StopPoint) result;
				    if( stopPoint.getSchedules()!=null )
				    {
				    	if( BuildConfig.DEBUG )
				    		Log.w("SchedulesWidget", String.format("Schedule onPostExecute %s", stopPoint.getSchedules().size()));
				    	
				    	StopPointWidgetProvider.updateWidget(StopPointWidgetConfiguration.this,
				    										 AppWidgetManager.getInstance(StopPointWidgetConfiguration.this),
				    										 StopPointWidgetConfiguration.getWidgetId(StopPointWidgetConfiguration.this),
				    										 selectedStopPoint.getName(),
				    										 stopPoint);
				 	
				    	StopPointWidgetConfiguration.this.finish();
				    }
				    else
				    {
				    	StopPointWidgetProvider.showLoadError(StopPointWidgetConfiguration.this,
				    											AppWidgetManager.getInstance(StopPointWidgetConfiguration.this),
				    											StopPointWidgetConfiguration.getWidgetId(StopPointWidgetConfiguration.this),
				    											selectedStopPoint.getName(),
				    											StopPointWidgetConfiguration.this.getString(R.string.global__retrive_data_error) );
				    }
				}
		    };
		    // Must be set before execute so that the request targets the selected stop.
		    scheduleTask.setNodeId( selectedStopPoint.getId() );
		    scheduleTask.execute();	
		}
		catch( Exception ex )
		{
			Toast.makeText(getApplicationContext(), getString(R.string.global__retrive_data_error), Toast.LENGTH_LONG).show();
		}	
    	
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // The host matches the result to the placed widget through this id. It is set as soon as
        // the request starts, so the later finish() in the callback returns OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
    }
	
    /**
     * Entry point for the OK button's listener; it only forwards to saveAndLoadSchedule.
     */
    public static void confirmSelection(StopPointWidgetConfiguration widgetConfig)
	{
    	widgetConfig.saveAndLoadSchedule();
	}
	
    public static int getWidgetId(StopPointWidgetConfiguration widgetConfig)
	{
    	return widgetConfig.widgetId;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
	    // Set the result to CANCELED.  This will cause the widget host to cancel
	    // out of the widget placement if the user presses the back button.
	    setResult(RESULT_CANCELED);
	    setContentView(R.layout.stop_point_widget_configuration);

	    // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras widgetId stays invalid, and the check below then closes the screen.
        if( extras != null )
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if( widgetId == AppWidgetManager.INVALID_APPWIDGET_ID )
            finish();
    		    	
	    setupViews();
	}
	
	@Override
	public void onDestroy()
	{
		// Cancels both requests so their callbacks do not act on this destroyed screen.
		if( searchTask!=null )
			searchTask.cancel(true);
		
		if( scheduleTask!=null )
			scheduleTask.cancel(true);
		
		super.onDestroy();
	}
	
	public void setupViews()
	{
		final Button okButton = ((Button) findViewById(R.id.stop_point_widget_configuration__ok));
		// Starts disabled so OK cannot run before a stop is picked; every text change disables it
		// again.
		okButton.setEnabled(false);
		okButton.setOnClickListener( new View.OnClickListener(){
			public void onClick( View v ){
				confirmSelection(StopPointWidgetConfiguration.this);
			}
		});
		
		findViewById(R.id.stop_point_widget_configuration__loading).setVisibility(View.GONE);
		findViewById(R.id.stop_point_widget_configuration__autocomplete).setVisibility(View.VISIBLE);

		searchField = (AutoCompleteTextView) findViewById(R.id.autocomplete__search_for_txt);
		searchField.setHint(R.string.stop_point__widget_description);
		// Setup adapter if needed
		if( adapter==null )
		{
			// Built once and reused. Its items list accumulates suggestions, and only StopPoint
			// entries are replaced on each search.
			adapter = new SearchResultsAdapter(StopPointWidgetConfiguration.this, R.layout.ab_autocomplete_item_plus);
		}
		searchField.setAdapter(adapter);
		searchField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged( Editable s ){}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ){}

			@Override
			public void onTextChanged( CharSequence readedText, int start, int before, int count )
			{
				// Disable button
				okButton.setEnabled(false);
				
				// Uses the same length test that decides below whether the search runs; with a
				// threshold of 2, "ab" hides the spinner and "abc" shows it.
				if( readedText.length() > getResources().getInteger(R.integer.parameters__address_completion_threshold)  )
					((ProgressBar) findViewById(R.id.autocomplete__progress)).setVisibility(ProgressBar.VISIBLE);
				else
					((ProgressBar) findViewById(R.id.autocomplete__progress)).setVisibility(ProgressBar.GONE);
				
				// Search the stop points matching the typed text
				if( searchTask!=null )
					searchTask.cancel(true);
				// A fresh query is built on every edit, even when it is not executed, and the
				// previous one has already been cancelled so that stale results are not applied.
				searchTask = new StopPointAreaQuery(MapHelper.readBoundsFromResources(StopPointWidgetConfiguration.this),
													readedText.toString().trim(),
													getResources().getString( R.string.widget_parameters__stop_point_search_url ),
													getResources().getBoolean( R.bool.parameters__use_post_method ),
													MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)))
				{
					@SuppressWarnings( "unchecked" )
					@Override
					public void onPostExecute( Object result )
					{
						((ProgressBar) findViewById(R.id.autocomplete__progress)).setVisibility(ProgressBar.GONE);
						ArrayList<StopPoint> list = (ArrayList<StopPoint>) result;
						// A null result leaves the current suggestions untouched.
						if( list!=null )
						{
							// Remove last search results
							for( int i = adapter.items.size() - 1; i >= 0; i-- )
								if( adapter.items.get(i) instanceof StopPoint )
									adapter.items.remove(i);
							
							adapter.notifyDataSetChanged();
							
							// Add to the autocomplete adapter
							adapter.items.addAll(list);
							
							adapter.notifyDataSetChanged();
						}
					}
				};
				
				// StringUtils compares the text's characters, and the length test matches the
				// spinner condition above.
				if( !StringUtils.equals( readedText, "" ) && StringUtils.length( readedText ) > getResources().getInteger( R.integer.parameters__address_completion_threshold ) )
					searchTask.execute();				
			}
		});
		searchField.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{					
				// Taps on entries that are not StopPoint change neither the selection nor the
				// button, but they still hide the spinner.
				if( parent.getItemAtPosition(position) instanceof StopPoint )
				{
					selectedStopPoint = (StopPoint) parent.getItemAtPosition(position);
					// Setting the text fires onTextChanged, which disables OK and may start a new
					// search, so OK is enabled only after this line.
					searchField.setText( selectedStopPoint.getName() );
					okButton.setEnabled(true);
				}
				
				ProgressBar pb = ((ProgressBar) findViewById(R.id.autocomplete__progress));
				pb.setVisibility( ProgressBar.GONE );
			}
		});
	}
}
