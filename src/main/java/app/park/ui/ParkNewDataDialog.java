/*
 * Lets the user send corrected data for MapDataCache's current park: a ratingCount from a seek
 * bar, a disabled capacity, tariffs, a park type and a comment. onActivityCreated builds a Park
 * from the cached one, fills the form from it, and attaches a DialogRefClickListener for this
 * dialog to the send button. sendFeedback writes the form into that Park and a ParkInfoRequest. It
 * then posts them as JSON on a new thread, dismisses the dialog, and passes the response, or null,
 * to listener if one is set.
 */
package app.park.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.gms.parcel.MapHelper;
import app.data.HttpClientUtil;
import app.data.JsonListener;
import app.data.MapDataCache;
import app.map.AppState;
import app.map.NetworkDialogFragment;
import app.park.tasks.ParkInfoRequest;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ParkNewDataDialog extends NetworkDialogFragment {
	
	/**
	 * Inflated in onCreateView. Every form lookup goes through it, so it must exist before
	 * onActivityCreated and readForm run.
	 */
	public View rootView = null;
	public Thread loadThread = null;	
	/**
	 * Built from the cache's current park in onActivityCreated. readForm writes the form values
	 * into it.
	 */
	public Park park = null;
	/**
	 * Built by readForm and read by the send thread.
	 */
	public ParkInfoRequest feedback = null;
	/**
	 * Called from the send thread rather than the UI thread. It is skipped when null.
	 */
	public JsonListener listener = null;

	public SeekBar capacitySeekBar;
	public Spinner typeSpinner;
	
	/**
	 * One spinner entry. equals compares only typeId, so the adapter can find an entry by id
	 * whatever its label is.
	 */
	public class ParkTypeItem{
		public int typeId = 1024;
		public String typeLabel = getString(MapHelper.getParkTypeString(8));
		
		public ParkTypeItem(int typeId, String typeLabel) {
			super();
			this.typeId = typeId;
			this.typeLabel = typeLabel;
		}

		@Override
		public boolean equals(Object o) {
			return ((ParkTypeItem)o).typeId == typeId;
		}	
		
		@Override
		public String toString() {
			return typeLabel;
		}
		
	}
	
	/**
	 * An empty disabled-capacity or tariffs field leaves the park's value unchanged. A non-numeric
	 * capacity makes Integer.valueOf throw, which sendFeedback catches, so nothing is sent.
	 */
	public final void readForm() {
		
		// The seek bar range is 0 to count, as set in onActivityCreated.
		park.setRatingCount(capacitySeekBar.getProgress());
		
		TextView field = (TextView)rootView.findViewById(R.id.park_new_data__disabled_capacity);
		if(!field.getText().toString().equals(""))
			park.setFreeSlots(Integer.valueOf(field.getText().toString()));
		
		field = (TextView)rootView.findViewById(R.id.park_new_data__tariffs);
		if(!field.getText().toString().equals(""))
			park.setTimeTable(field.getText().toString());			
		
		park.setType(((ParkTypeItem)typeSpinner.getSelectedItem()).typeId);
		
		// A new request is built on every read.
		feedback = new ParkInfoRequest(getString(R.string.global__app_name));
		
		field = (EditText)rootView.findViewById(R.id.park_new_data__comment_text);
		feedback.com = field.getText().toString();
		feedback.park = park;		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().setTitle(getString(R.string.park_new_data__title));
		getDialog().setCanceledOnTouchOutside(true);

	
		// This local variable hides the field. The field gets a Park constructed from the cached
		// one, so the cached current park must not be null here.
		Park park = MapDataCache.getInstance().parks.current;
		this.park = new Park(park);
		
		// capacity
		TextView realTimeCapacityMax = (TextView) rootView.findViewById(R.id.park_new_data__real_time_capacity_max);
		realTimeCapacityMax.setText(String.format(getString(R.string.park_new_data__real_time_capacity_max),this.park.getCount()));
		TextView realTimeCapacity = (TextView) rootView.findViewById(R.id.park_new_data__real_time_capacity_text);
		realTimeCapacity.setText(String.format(getString(R.string.park_new_data__real_time_capacity),this.park.getRatingCount()));
		capacitySeekBar = (SeekBar) rootView.findViewById(R.id.park_new_data__real_time_capacity);
		capacitySeekBar.setOnSeekBarChangeListener(new CapacitySeekListener(this));
		// The max is set before the progress because SeekBar clamps progress to its current max.
		// With the default max of 100, a ratingCount of 120 would otherwise be cut to 100.
		capacitySeekBar.setMax(this.park.getCount());
		capacitySeekBar.setProgress(this.park.getRatingCount());
		
		
		// type
		FragmentActivity context = this.getActivity();		
		
		// Fourteen fixed type ids; their order here is the order in the spinner.
		ArrayList<ParkTypeItem> data = new ArrayList<ParkTypeItem>();
	    data.add(new ParkTypeItem(8, getString(MapHelper.getParkTypeString(8))));
	    data.add(new ParkTypeItem(256, getString(MapHelper.getParkTypeString(256))));
	    data.add(new ParkTypeItem(128, getString(MapHelper.getParkTypeString(128))));
	    data.add(new ParkTypeItem(32, getString(MapHelper.getParkTypeString(32))));
	    data.add(new ParkTypeItem(512, getString(MapHelper.getParkTypeString(512))));
	    data.add(new ParkTypeItem(2048, getString(MapHelper.getParkTypeString(2048))));
	    data.add(new ParkTypeItem(2, getString(MapHelper.getParkTypeString(2))));
	    data.add(new ParkTypeItem(16, getString(MapHelper.getParkTypeString(16))));	
	    data.add(new ParkTypeItem(1, getString(MapHelper.getParkTypeString(1))));
	    data.add(new ParkTypeItem(64, getString(MapHelper.getParkTypeString(64))));
	    data.add(new ParkTypeItem(1024, getString(MapHelper.getParkTypeString(1024))));
	    data.add(new ParkTypeItem(4, getString(MapHelper.getParkTypeString(4))));
	    data.add(new ParkTypeItem(8192, getString(MapHelper.getParkTypeString(8192))));
	    data.add(new ParkTypeItem(0, getString(MapHelper.getParkTypeString(0))));
	 
	    ArrayAdapter<ParkTypeItem> adapter = new ArrayAdapter<ParkTypeItem>(context, android.R.layout.simple_spinner_item, data);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	    
	    
	    typeSpinner = (Spinner) rootView.findViewById(R.id.park_new_data__park_type);		
	    typeSpinner.setAdapter(adapter);   
		int typeId = this.park.getType();
	    String label = getString(MapHelper.getParkTypeString(this.park.getType()));
		// getPosition matches through equals, so only typeId decides which entry is selected.
		int position = adapter.getPosition(new ParkTypeItem(typeId, label));
		typeSpinner.setSelection(position);
				
		// set listeners
		ImageButton sendButton = (ImageButton)rootView.findViewById(R.id.park_new_data__send_button);
		
		sendButton.setOnClickListener(new DialogRefClickListener(this));		
	}
	
	/**
	 * Lets code that holds only a dialog reference start the send.
	 */
	public static void send(ParkNewDataDialog dialog){
		dialog.sendFeedback();
	}
	
	public final void sendFeedback() {		
			try {
			// If readForm or the service lookup throws, the catch below prints the error, no
			// thread starts and the dialog stays open.
			readForm();
			
			// Network work runs off the UI thread. The listener is called in finally, so it always
			// fires, with null when the request fails. It is called on this thread, not the UI
			// thread.
			// read while the dialog is attached: dismiss() below detaches it before the thread may run
			final String url = AppState.getInstance(getActivity()).getCurrentCity().getService("ParkUserFeedback").url;
			final String password = getString(R.string.parameters__authentication_password);
			loadThread = new Thread(){
				@Override
				public void run() {
					JSONObject response = null;
					try{
						// The request body has two keys: the session hash and the feedback JSON.
						JSONObject data = new JSONObject();
						data.put("session", MapHelper.hashWithTimeBucket(password));
						data.put("feedback", feedback.toJson());
						response = HttpClientUtil.requestJson(url, data);
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if(listener != null)
							listener.onJsonResponse(response);
					}
				};
			};
			loadThread.start();
			// The dialog is dismissed right after the thread starts, without waiting for the
			// response.
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {        	
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.park_new_data,	null);
		
		// Outside the two-pane layout the root view gets a minimum width of 1000 pixels.
		if(!hasTwoPanes)
			rootView.setMinimumWidth(1000);
    
	    return rootView;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
