/*
 * Builds and sends a traffic report from a dialog: the user picks a type from a spinner, sets a
 * position by search, map pick or other screens, adds a description and sends. onActivityResult
 * routes results by request code. Place results go through setLocation, which accepts coordinates
 * only inside a known city. Voice results are matched against keyword arrays to choose a type and
 * send at once, and a failed match is spoken through TextToSpeech with the dialog as its own init
 * listener. sendFeedback posts a TrafficReport on a background thread and reports the outcome to
 * callback, while the static dismissPending flag defers dismissal to onResume.
 */
package app.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.data.FlagListener;
import app.data.HttpClientUtil;
import app.data.LocationFinder;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.NetworkDialogFragment;
import app.map.SearchResultsAdapter;
import app.map.task.traffic.TrafficReport;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class TrafficNewDataDialog extends NetworkDialogFragment implements TextToSpeech.OnInitListener
{
	/**
	 * Static, so shared by every instance; when true, onResume dismisses the dialog and
	 * sendFeedback skips its immediate dismiss.
	 */
	public static boolean			dismissPending	= false;

	/**
	 * Inflated in onCreateView; onActivityCreated looks up every view in it, so it relies on the
	 * lifecycle running onCreateView first.
	 */
	public View						rootView		= null;
	public Spinner					trafficTypeSpinner;
	public AutoCompleteTextView		locationInput;
	public SearchResultsAdapter		placesAdapter;
	public EditText					descriptionInput;
	public ImageButton				myPositionButton;
	public Thread					sendThread;
	public LocationFinder			trafficInfo		= new LocationFinder();
	/**
	 * Null until set from the selected POI or by setLocation; sendFeedback refuses to send while
	 * it is null.
	 */
	public LatLng					position		= null;
	public TextToSpeech				speech;
	/**
	 * Set before a TextToSpeech engine is created, then spoken by onInit once that engine is
	 * ready.
	 */
	public String					speechError		= "";
	/**
	 * Holds the last report built by sendFeedback; the send thread reads this field when it runs.
	 */
	public TrafficReport			feedback		= null;
	
	/**
	 * Invoked from the send thread, not the UI thread, with the request outcome and the current
	 * dismissPending value.
	 */
	public FlagListener				callback		= null;


	// Set up the dialog's views and listeners
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().setTitle(getString(R.string.traffic_new_data__title));
		getDialog().setCanceledOnTouchOutside(true);
		// Cleared here so a flag left by an earlier dialog does not dismiss this one on its first
		// onResume.
		dismissPending = false;

		// Prepare traffic type list.
		trafficTypeSpinner = (Spinner) rootView.findViewById(R.id.traffic_new_data__traffic_type);
		// Entries are added in the order of type codes 1, 2, 4, 8 and 16, the same codes the voice
		// path uses.
		ArrayAdapter<String> trafficTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<String>() {{
			add(getString(TrafficReport.typeResource(1)));
			add(getString(TrafficReport.typeResource(2)));
			add(getString(TrafficReport.typeResource(4)));
			add(getString(TrafficReport.typeResource(8)));
			add(getString(TrafficReport.typeResource(16)));
		}

		});
		trafficTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		trafficTypeSpinner.setAdapter(trafficTypeAdapter);
		// Position
		if (!hasTwoPanes) {
			locationInput = (AutoCompleteTextView) rootView.findViewById(R.id.traffic_new_data__current_location);
			locationInput.setFocusable(false);
			locationInput.setOnClickListener(new OpenSearchClickListener(this));
		}
		else {
			locationInput = (AutoCompleteTextView) rootView.findViewById(R.id.traffic_new_data__current_location);
			placesAdapter = new SearchResultsAdapter(getActivity(), R.layout.autocomplete_item_plus);
			locationInput.setAdapter(placesAdapter);
			locationInput.addTextChangedListener(new SearchTextWatcher(this, getActivity(), placesAdapter, false));
			locationInput.setOnItemClickListener(new SuggestionClickListener(this));
		}
		// Only when AppState is ready does position default to the selected POI and the extra
		// buttons become visible.
		if (AppState.getInstance(getActivity()).ready) {
			position = AppState.getInstance(getActivity()).selectedPoi.latLng;
			// My position button
			myPositionButton = (ImageButton) rootView.findViewById(R.id.traffic_new_data__use_my_position);
			myPositionButton.setVisibility(View.VISIBLE);
			myPositionButton.setOnClickListener(new MyLocationClickListener(this));
			
	
			// Speech button
			ImageButton speechButton = (ImageButton) rootView.findViewById(R.id.traffic_new_data__type_speak);
			speechButton.setVisibility(View.VISIBLE);
			speechButton.setOnClickListener(new MapPickClickListener(this));
	
			locationInput.setHint(R.string.global__my_position);
		}
		descriptionInput = (EditText) rootView.findViewById(R.id.traffic_new_data__description);

		// Map pick button
		ImageButton pickButton = (ImageButton) rootView.findViewById(R.id.traffic_new_data__choose_position_on_map);
		pickButton.setOnClickListener(new PickMapClickListener(this));

		// Send button
		ImageButton sendButton = (ImageButton) rootView.findViewById(R.id.traffic_new_data__send_data);
		sendButton.setOnClickListener(new TrafficTypeClickListener(this));
	}
	
	// Set the position to the given coords or show an error notification.
	public static void updateLocation(TrafficNewDataDialog ttrafficNewDataDialog, String name, LatLng coords)
	{
		ttrafficNewDataDialog.setLocation(name, coords);
	}

	// Set the position to the given coords or show an error notification.
	public final void setLocation(String name, LatLng coords)
	{
		try
		{
			// A city id of -1 counts as no city at those coordinates: the field is cleared and
			// position keeps its previous value.
			if( AppState.getInstance(getActivity()).getCityIdAt(coords)!=-1 )
			{
				locationInput.setText(name);
				position = coords;
			}
			else
			{
				// If the user chose an invalid address, tell them and reset the location field.
				Toast.makeText(getActivity(), getString(R.string.global__position_not_available), Toast.LENGTH_SHORT).show();
				locationInput.setText("");
				locationInput.setHint(getString(R.string.directions__choose_an_address));
				locationInput.clearFocus();
			}
		}
		catch( Exception e ) {
			String message = e.getMessage();
		}
	}
	
	// Capture address selected from map or text
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String name = null;
		LatLng coords = null;

		// Masking keeps only the low 16 bits, so a request code with higher bits set still reaches
		// the matching case.
		switch (requestCode & 0xFFFF)
		{
			// Place chosen in another screen
			case 49369:
				if (resultCode == Activity.RESULT_OK)
				{
					name = data.getStringExtra("NAME");
					// Missing extras default to 0.0, giving (0, 0), which setLocation rejects
					// unless a city is found there.
					double lat = data.getDoubleExtra("LATITUDE", 0.0);
					double lon = data.getDoubleExtra("LONGITUDE", 0.0);
					coords = new LatLng(lat, lon);
				} else
					return;
				break;
			// Voice input
			case 49370:
				if (resultCode == Activity.RESULT_OK)
				{
					// Join the strings the recognizer thought it could have heard
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Joining every candidate means a keyword found in any alternative counts as a
					// match.
					String text = TextUtils.join(" ", matches);

					// The first keyword array that matches the text gives the traffic type.
					int type = 0;
					boolean match = false;
					// The arrays are tried in order and the first hit wins; text holding both an
					// accident key and a road-work key gets type 2.
					String[][] keywordArrays = {
							getResources().getStringArray(R.array.traffic_new_data__abnormal_traffic_keys),
							getResources().getStringArray(R.array.traffic_new_data__accident_keys),
							getResources().getStringArray(R.array.traffic_new_data__obstruction_keys),
							getResources().getStringArray(R.array.traffic_new_data__road_weather_keys),
							getResources().getStringArray(R.array.traffic_new_data__road_work_keys)
					};
					// Each keyword is placed inside a case-insensitive regex of the form .*key.*,
					// so it matches anywhere in the text and any regex symbols in it act as
					// pattern syntax.
					for( String pow : keywordArrays[0] )
						if( text.matches(String.format("(?i).*%s.*", pow)) )
						{
							match = true;
							type = 1;
							break;
						}
					if( !match )
						for( String cool : keywordArrays[1] )
							if( text.matches(String.format("(?i).*%s.*", cool)) )
							{
								match = true;
								type = 2;
								break;
							}
					if( !match )
						for( String wow : keywordArrays[2] )
							if( text.matches(String.format("(?i).*%s.*", wow)) )
							{
								match = true;
								type = 4;
								break;
							}
					if( !match )
						for( String sick : keywordArrays[3] )
							if( text.matches(String.format("(?i).*%s.*", sick)) )
							{
								match = true;
								type = 8;
								break;
							}
					if( !match )
						for( String dude : keywordArrays[4] )
							if( text.matches(String.format("(?i).*%s.*", dude)) )
							{
								match = true;
								type = 16;
								break;
							}
					if( match )
					{
						// Send the message typed by the user with the correct type number
						String debug = String.format("Match %s", type);
						// Set before sendFeedback so that it skips its own dismiss; onResume
						// closes the dialog after the recognizer screen returns.
						dismissPending = true;
						sendFeedback(type);
					}
					else
						// Give feedback to the user: unable to understand what they really meant.
					{
						speechError = getString(R.string.global__error_voice_recognition);
						// This dialog is the OnInitListener
						if (speech != null)
							speech.shutdown();
						speech = new TextToSpeech(getActivity(), this);
					}
				}
				// The voice path always returns here, so it never reaches setLocation.
				return;
			// Place chosen in another screen
			case 49371:
				if (resultCode == Activity.RESULT_OK)
				{
					name = data.getStringExtra("NAME");
					double lat = data.getDoubleExtra("LATITUDE", 0.0);
					double lon = data.getDoubleExtra("LONGITUDE", 0.0);
					coords = new LatLng(lat, lon);
				} else
					return;
				break;
			// Text-to-speech data check
			case 9876:
				// Install the voice data if it is missing
				if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
				{
					Intent installData = new Intent();
					installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installData);
				}
			// The voice-data check falls through to here, so setLocation never runs for that code
			// either.
			default:
				return;
		}

		// Reached only from the two place-result cases with RESULT_OK.
		setLocation(name, coords);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent; in single-pane mode the root is given a minimum width of 1000
		// pixels.
		rootView = inflater.inflate(R.layout.traffic_new_data, null);
		if (!hasTwoPanes)
			rootView.setMinimumWidth(1000);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		// Releases the engine created by the voice-failure path, if one was made.
		if (speech != null)
			speech.shutdown();
		super.onDestroy();
	}
	
	// Text-to-Speech code
	@Override
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS)
		{
			// Speaks only when US English is available; a missing or unsupported language leaves
			// the error silent.
			int result = speech.setLanguage(Locale.US);
			if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED)
				speech.speak(speechError, TextToSpeech.QUEUE_FLUSH, null);
		} else
		{
			String message = "Could not initialize TextToSpeech. " + status;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Dismissal is deferred to here because the voice result arrives while returning from the
		// recognizer.
		if (dismissPending)
			dismiss();
	}
	
	public final void sendFeedback(int type){
		try
		{
			// Without a position nothing is built or sent; only a toast is shown.
			if (position != null)
			{
				// Extract the data and make the request.
				String comment = descriptionInput.getText().toString();
				feedback = new TrafficReport();
				feedback.appId = getString(R.string.global__app_name);
				feedback.comment = comment;
				feedback.location = position;
				feedback.type = type;

				// read while the dialog is attached: dismiss() below detaches it before the thread may run
				final String url = AppState.getInstance(getActivity()).getCurrentCity().getService("TrafficFeedback").url;
				final String password = getString(R.string.parameters__authentication_password);
				// The thread reads feedback, url and password, which are all fixed before start.
				sendThread = new Thread()
				{

					// Do the request, notifying the callback if present.
					@Override
					public void run()
					{
						boolean success = false;
						try
						{
							JSONObject json = new JSONObject();
							// Add the parameters.
							json.put("session", MapHelper.hashWithTimeBucket(password));
							json.put("trafficFeedback", feedback.toJson());

							// Start the request and check its success.
							JSONObject response = HttpClientUtil.requestJson(url, json);
							// success stays false unless the response flag is true; any exception
							// also leaves it false, and finally notifies callback in every case.
							success = response.getBoolean("SendTrafficResult");
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
						finally
						{
							if( callback!=null )
								callback.onFlags(success, dismissPending);
						}
					}
				};
						sendThread.start();

				// A normal send closes the dialog at once, while a voice send leaves it for
				// onResume.
				if( !dismissPending )
					dismiss();
				else dismissPending = true;
			}
			else
				Toast.makeText(getActivity(), R.string.global__position_not_available, Toast.LENGTH_SHORT).show();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
