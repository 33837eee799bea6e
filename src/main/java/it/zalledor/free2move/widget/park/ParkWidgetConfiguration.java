/*
 * Lets the user pick a park for a newly placed home-screen widget. onCreate reads the widget id
 * from the launching intent and sets a cancelled result. setupViews wires an autocomplete box:
 * each edit disables OK, cancels the previous ParkListRequest and starts a new one once the text
 * is long enough, and the results replace the Park rows in the adapter. Picking a Park row enables
 * OK, and saveWidget then stores the choice in WidgetDatabase, draws the widget through
 * ParkWidgetProvider and returns RESULT_OK with the widget id.
 */
package it.zalledor.free2move.widget.park;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;

import org.apache.commons.lang3.StringUtils;

import app.map.SearchResultsAdapter;
import app.park.tasks.ParkListRequest;
import app.gms.parcel.MapHelper;
import app.widget.db.WidgetDatabase;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class ParkWidgetConfiguration extends Activity {
	/**
	 * If the intent has no extras this stays 0, which is the value of
	 * AppWidgetManager.INVALID_APPWIDGET_ID, so onCreate finishes the activity.
	 */
	public int widgetId=0;

	public ParkListRequest searchTask=null;
	public WidgetDatabase dbHelper;

	public AutoCompleteTextView searchView=null;
	public SearchResultsAdapter searchAdapter=null;
	/**
	 * Set only by a click on a Park row; saveWidget dereferences it.
	 */
	public Park selectedPark=null;

	/**
	 * Closes the database behind the helper; saveWidget calls it in finally, so it runs whether or
	 * not the insert succeeded.
	 */
	public final void closeDb(){
		if(dbHelper!=null){
			dbHelper.database.close();
		}
	}
	/**
	 * The widget is drawn, the result set and the activity finished after the try block, so these
	 * run even if the database insert throws.
	 */
	public final void saveWidget(){
		try{
			if(dbHelper==null)dbHelper=new WidgetDatabase(this);
			dbHelper.open();
			dbHelper.insertWidget(widgetId, selectedPark.getId(), selectedPark.getName().toString(), 1,selectedPark.getLocation());
			String.format("Insert %d - %s - %s", widgetId, selectedPark.getId(), selectedPark.getName());

		}catch(Exception e){
			if(e.getMessage()!=null){
				String Error=this.getClass().getName();				
				String ErrorMessage = e.getMessage();
			}
		}finally{
			closeDb();
		}
		ParkWidgetProvider.updateWidgetWithPark(this, AppWidgetManager.getInstance(this), widgetId, selectedPark);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	public static void confirmWidget(ParkWidgetConfiguration parkWidgetConfiguration) {
		parkWidgetConfiguration.saveWidget();
	}
	public void setupViews(){
		final Button okButton=(Button)findViewById(R.id.park_widget_configuration__ok);
		// OK starts disabled and is enabled only when a Park row is picked, so saveWidget runs
		// with selectedPark set.
		okButton.setEnabled(false);
		okButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				confirmWidget(ParkWidgetConfiguration.this);			
			}			
		});
		findViewById(R.id.park_widget_configuration__loading).setVisibility(View.GONE);
		findViewById(R.id.park_widget_configuration__autocomplete).setVisibility(View.VISIBLE);
		searchView=(AutoCompleteTextView)findViewById(R.id.autocomplete__search_for_txt);
		searchView.setHint(R.string.park__widget_description);
		if(searchAdapter==null){
			searchAdapter=new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
		}
		searchView.setAdapter(searchAdapter);
		searchView.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(final CharSequence s, int start, int before,
					int count) {
				// Any edit disables OK, so a confirmation needs a fresh pick after the text
				// changes.
				okButton.setEnabled(false);
				// This uses the same test that later starts the request: with a threshold of 3,
				// "abc" hides the spinner and "abcd" shows it.
				if(s.length()>getResources().getInteger(R.integer.parameters__address_completion_threshold)){
					((ProgressBar)findViewById(R.id.autocomplete__progress)).setVisibility(View.VISIBLE);
				}else{
					((ProgressBar)findViewById(R.id.autocomplete__progress)).setVisibility(View.GONE);					
				}
				// The previous request is cancelled before the next one is built.
				if(searchTask!=null){
					searchTask.cancel(true);
				}
				// A new task is built on every change, but it runs only when the test below
				// passes.
				searchTask=new ParkListRequest(MapHelper.readBoundsFromResources(ParkWidgetConfiguration.this), s.toString().trim(), getResources().getString(R.string.widget_parameters__park_search_url),getResources().getBoolean(R.bool.parameters__use_post_method),MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
					@Override
					public void onPostExecute(ArrayList<Park> object) {
						((ProgressBar)findViewById(R.id.autocomplete__progress)).setVisibility(View.GONE);
						ArrayList items=(ArrayList)object;
						// A null result leaves the adapter as it was, though the spinner is still
						// hidden.
						if(items!=null){
							// The loop walks backwards so that removing index i leaves the
							// unvisited lower indexes in place; entries that are not Park rows are
							// kept.
							int size=searchAdapter.items.size();
							for(int i=size-1;i>=0;i--){
								if(searchAdapter.items.get(i) instanceof Park){
									searchAdapter.items.remove(i);								
								}
							}
							searchAdapter.notifyDataSetChanged();
							searchAdapter.items.addAll(items);
							searchAdapter.notifyDataSetChanged();
						}           	
					}
				};
				if(!StringUtils.equals(s,"") && StringUtils.length(s)>getResources().getInteger(R.integer.parameters__address_completion_threshold) ){
					searchTask.execute();
				}			
			}
			@Override
			public void afterTextChanged(Editable s) {}

		});

		searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// A click on a row that is not a Park only hides the spinner.
				if(parent.getItemAtPosition(position) instanceof Park){
					selectedPark=(Park)parent.getItemAtPosition(position);
					// setText fires onTextChanged at once, which disables OK and starts a new
					// search; enabling the button after it is what leaves OK enabled.
					searchView.setText(selectedPark.getName());
					okButton.setEnabled(true);
				}				
				((ProgressBar)findViewById(R.id.autocomplete__progress)).setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the result to CANCELED.  This will cause the widget host to cancel
		// out of the widget placement if the user presses the back button.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.park_widget_configuration);
		Intent intent=getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		}
		// finish does not end onCreate, so setupViews still runs for an invalid id.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		setupViews();
	}

	@Override
	public void onDestroy() {
		// A search still running is cancelled when the activity is destroyed.
		if(searchTask!=null){
			searchTask.cancel(true);
		}		
		super.onDestroy();
	}
}
