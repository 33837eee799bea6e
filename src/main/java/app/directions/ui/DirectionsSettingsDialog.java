/*
 * Runs the journey-planning form inside a dialog fragment. The form has start and end fields,
 * current-position buttons, a swap button, transport-mode toggles, a time button and a search
 * button. onActivityCreated decides whether to build the form at once or to request a location
 * first through DirectionsLocationListener, and setupForm wires the widgets in order. Every choice
 * is written into the shared trip request held by the MapDataCache singleton; the search button
 * checks that request before starting DirectionsHome. setJourneyLocation is the common path for
 * storing a named point, and it accepts a point only when AppState maps its coordinates to a city.
 */
package app.directions.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import app.map.AddressSearchWatcher;
import app.map.AppState;
import app.map.NetworkDialogFragment;
import app.map.SearchResultsAdapter;
import app.data.AddressUtils;
import app.data.LocationFinder;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.ServiceNames;

import it.zalledor.free2move.FloatingAutocomplete;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.directions.DirectionsHome;
import it.zalledor.temporealeataf.R;

import java.util.Date;

/**
 * Widgets are looked up in rootView inside setupForm, so setupForm must run only after
 * onCreateView has inflated the layout; until then the widget fields are null.
 */
public class DirectionsSettingsDialog extends NetworkDialogFragment {
 /**
  * Root of the inflated layout; every view lookup in setupForm and in its listeners goes through
  * it.
  */
 public View rootView;

 /**
  * Assigned in setupForm; the swap and search handlers read both fields when clicked.
  */
 public AutoCompleteTextView startPoint;
 public AutoCompleteTextView endPoint;
 /**
  * Assigned near the end of setupForm and read by the search button at click time, so the order of
  * assignment inside setupForm does not affect the listeners.
  */
 public ToggleButton walkToggle;
 public ToggleButton bikeToggle;
 public ToggleButton carToggle;
 public ToggleButton ptToggle;

 /**
  * Read from a boolean resource in onActivityCreated. When true, the fields hold free text that
  * becomes endpoint names only on search, placed at the current city's location.
  */
 public boolean planByString = false; 
 /**
  * Created only when planByString or hasTwoPanes is set; otherwise the fields open
  * FloatingAutocomplete instead of showing inline suggestions.
  */
 public SearchResultsAdapter startAdapter;
 public SearchResultsAdapter endAdapter;

 /**
  * Static forwarders to the instance; the calendar button uses openTimePicker, and the location
  * dialog's neutral button uses refreshForm.
  */
 public static void openTimePicker(DirectionsSettingsDialog fragment) {
  fragment.showTimePicker();
 }

 /**
  * setupForm re-reads the shared request, so calling it again refreshes the texts, hints and
  * toggles from that request.
  */
 public static void refreshForm(DirectionsSettingsDialog fragment) {
  fragment.setupForm();
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // Inflated without a parent. The loading text shows the localization message while a position
  // may be requested, until setupForm swaps the loading view for the form container.
  rootView = inflater.inflate(R.layout.directions_settings, null);
  ((TextView) rootView.findViewById(R.id.loading_view__loading_text)).setText(R.string.global__localization);
  return rootView;
 }

 /**
  * Shared by both position buttons and the first lookup in onActivityCreated. A false return from
  * requestLocation means no request was started.
  */
 public LocationFinder locationHelper = new LocationFinder();

 /**
  * Position buttons are assigned only when AppState reports ready, so they can stay null.
  */
 public ImageButton startPositionButton;
 public ImageButton endPositionButton;
 public ImageButton switchButton;
 public ImageButton searchButton;
 public ImageButton calendarButton;

 /**
  * Set by setJourneyLocation once an endpoint is valid, and exchanged by the switch button
  * together with the field contents.
  */
 public boolean startIsCustom = false; 
 public boolean endIsCustom = false;

 /**
  * Hides the loading view and shows the container, then configures in turn the start field and its
  * position button, the end field and its position button, the swap, search and time buttons, and
  * the mode toggles. It finishes by restoring texts from the shared request and choosing the
  * initial focus. The focus step depends on hints set earlier in the method.
  */
 public final void setupForm() {
  rootView.findViewById(R.id.directions_settings__loading).setVisibility(View.GONE);
  rootView.findViewById(R.id.directions_settings__container).setVisibility(View.VISIBLE);

  if (getResources().getBoolean(R.bool.parameters__show_directions_label)){
   rootView.findViewById(R.id.directions_settings__from_label).setVisibility(View.VISIBLE);
   rootView.findViewById(R.id.directions_settings__to_label).setVisibility(View.VISIBLE);
  }

  startPoint = rootView.findViewById(R.id.directions_settings__start_point_txt);

  if (planByString){
   startPoint.setHint(getString(R.string.directions__city_address_number));
  }
  else{
   // Shows the prompt hint only while the stored origin equals the origin of a newly built
   // RequestInfo, meaning no origin has been chosen yet.
   if (MapDataCache.getInstance().tripState.requestInfo.getOrigin().equals(new RequestInfo().getOrigin())) {
    startPoint.setHint(getString(R.string.directions__choose_an_address));
   }
  }

   // With inline suggestions the field gets its own adapter. In plain-string mode the adapter is
   // attached, but no watcher or click handler is added, so the typed text is used as is.
   if (planByString || hasTwoPanes) {
   startAdapter = new SearchResultsAdapter(getActivity(), R.layout.autocomplete_item_plus);
   startPoint.setAdapter(startAdapter);

   if (!planByString){
    final AddressSearchWatcher startInfoWatcher = new AddressSearchWatcher(getActivity(), startAdapter){
     @Override public void onTextChanged(CharSequence text, int start, int before, int count){
      super.onTextChanged(text, start, before, count);
      // Sets the dialog window to resize when the keyboard opens; this is reapplied on each
      // keystroke.
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

      // The progress bar shows only when the text is strictly longer than the threshold: with a
      // threshold of 3, "Via" hides it and "Via " shows it.
      if (text.length() > getResources().getInteger(R.integer.parameters__address_completion_threshold))
       ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.VISIBLE);else ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.GONE);
     }
    };
    startPoint.addTextChangedListener(startInfoWatcher);

    startPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      // A suggestion can be a Park, a StopPoint or an Address. Each is reduced to a name and
      // coordinates and stored into the shared origin through setJourneyLocation. An item of any
      // other type stores nothing, but the progress bar is still hidden and focus still moves.
      if (parent.getItemAtPosition(position) instanceof Park){
       Park clickedPOI = (Park) parent.getItemAtPosition(position);
       setJourneyLocation(startPoint, MapDataCache.getInstance().tripState.requestInfo.getOrigin(), clickedPOI.getName(), clickedPOI.getLocation());
      }
      else if (parent.getItemAtPosition(position) instanceof StopPoint){
       StopPoint clickedPOI = (StopPoint) parent.getItemAtPosition(position);
       setJourneyLocation(startPoint,MapDataCache.getInstance().tripState.requestInfo.getOrigin(), clickedPOI.getName(), clickedPOI.getLocation());
      }
     

       else if (parent.getItemAtPosition(position) instanceof Address) {
       if(parent.getItemAtPosition(position) != null){
        Address clickedPOI = (Address) parent.getItemAtPosition(position);
        // AddressUtils builds the display name from the Address fields; that name goes into both
        // the text field and the origin.
        String standardAddress = AddressUtils.formatAddress(clickedPOI);
        setJourneyLocation(startPoint,MapDataCache.getInstance().tripState.requestInfo.getOrigin(),standardAddress, new LatLng(clickedPOI.getLatitude(), clickedPOI.getLongitude()));
       }
      }
      ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.INVISIBLE);
      // Moving focus to the end field lets the user continue straight to the destination.
      startPoint.clearFocus();
      endPoint.requestFocus();
     }
    });


   }
  } else {
   // Without inline suggestions the field cannot take focus or typing. A tap opens
   // FloatingAutocomplete, and its result comes back through startActivityForResult.
   startPoint.setFocusable(false);
   startPoint.setOnClickListener(new View.OnClickListener() {
    @Override public void onClick(View v) {
     Intent i = new Intent(getActivity(), FloatingAutocomplete.class);
     // request code for the start address picker
     startActivityForResult(i, 49372);
    }
   });
  }

  // The position button is set up only when AppState reports ready. onActivityCreated clears that
  // flag in plain-string mode, so in that mode the button is not wired here.
  if (AppState.getInstance(getActivity()).ready) {
   startPositionButton = rootView.findViewById(R.id.directions_settings__start_myposition_btn);
   startPositionButton.setVisibility(View.VISIBLE);
   startPositionButton.setOnClickListener(new View.OnClickListener() {
    @Override public void onClick(View v) {
     try {
      ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.VISIBLE);
      // When requestLocation returns false, the location settings dialog opens. Otherwise the
      // callback fills the origin later and hides the progress bar.
      if (!locationHelper.requestLocation(getActivity(), new LocationFinder.Callback() {
       @Override public void onLocation(Location location) {
        // A fix is accepted only when AppState places it in the currently selected city. For a fix
        // outside that city, the origin is left unchanged, a toast is shown and the prompt hint is
        // restored.
        if (AppState.getInstance(getActivity()).getCityIdAt(location) == AppState.getInstance(getActivity()).getCurrentCity().id) {
         // The current position is stored under the "my position" label and shown as a hint, not
         // as text. The text is cleared below so the hint is visible.
         MapDataCache.getInstance().tripState.requestInfo.setOrigin(new JourneyLocation(new LatLng(location.getLatitude(), location.getLongitude()), (getString(R.string.global__my_position))));
         startPoint.setHint(getString(R.string.global__my_position));
        } else {
         Toast.makeText(getActivity(), getString(R.string.global__position_not_available),Toast.LENGTH_SHORT).show();
         startPoint.setHint(getString(R.string.directions__choose_an_address));
        }
        startPoint.setText("");
        ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.INVISIBLE);
       }
      }))
       showLocationSettingsDialog();
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   });
  }

  // The end field mirrors the start field, but it stores into the shared destination instead of
  // the origin.
  endPoint = rootView.findViewById(R.id.directions_settings__end_point_txt);

  // Unlike the start field, no prompt hint is set here outside plain-string mode.
  if (planByString){
   endPoint.setHint(getString(R.string.directions__city_address_number));
  }


  if (planByString || hasTwoPanes) {
   endAdapter = new SearchResultsAdapter(getActivity(), R.layout.autocomplete_item_plus);
   endPoint.setAdapter(endAdapter);

   if (!planByString){
// add address autocompletion for the arrival field
    final AddressSearchWatcher endInfoWatcher = new AddressSearchWatcher(getActivity(), endAdapter){
     @Override public void onTextChanged(CharSequence text, int start, int before, int count){
      super.onTextChanged(text, start, before, count);
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      if (text.length() > getResources().getInteger(R.integer.parameters__address_completion_threshold))
       ((ProgressBar)rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.VISIBLE);else ((ProgressBar)rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.GONE);
     }
    };
    endPoint.addTextChangedListener(endInfoWatcher);
    endPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      if (parent.getItemAtPosition(position) instanceof Park){
       Park clickedPOI = (Park) parent.getItemAtPosition(position);
       setJourneyLocation(endPoint,MapDataCache.getInstance().tripState.requestInfo.getDestination(), clickedPOI.getName(), clickedPOI.getLocation());
      }
      else if (parent.getItemAtPosition(position) instanceof StopPoint){
       StopPoint clickedPOI = (StopPoint) parent.getItemAtPosition(position);
       setJourneyLocation(endPoint,MapDataCache.getInstance().tripState.requestInfo.getDestination(), clickedPOI.getName(), clickedPOI.getLocation());
      }
      else if (parent.getItemAtPosition(position) instanceof Address) {
       if(parent.getItemAtPosition(position) != null){
        Address clickedPOI = (Address) parent.getItemAtPosition(position);
        String standardAddress = AddressUtils.formatAddress(clickedPOI);
        setJourneyLocation(endPoint,MapDataCache.getInstance().tripState.requestInfo.getDestination(), standardAddress, new LatLng(clickedPOI.getLatitude(), clickedPOI.getLongitude()));
       }
      }
      ((ProgressBar) rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.INVISIBLE);
      endPoint.clearFocus();
      // After a destination is picked, focus moves on to the search button.
      searchButton.requestFocus();
     }
    });

   }
  }
  else {
   // Uses a request code different from the start picker's, so a returned address can be told
   // apart from a start pick.
   endPoint.setFocusable(false);
   endPoint.setOnClickListener(new View.OnClickListener() {
    @Override public void onClick(View v) {
     Intent i = new Intent(getActivity(), FloatingAutocomplete.class);
     // request code for the end address picker
     startActivityForResult(i, 49373);
    }
   });
  }

  if (AppState.getInstance(getActivity()).ready) {
   endPositionButton = rootView.findViewById(R.id.directions_settings__end_myposition_btn);
   endPositionButton.setVisibility(View.VISIBLE);
   endPositionButton.setOnClickListener(new View.OnClickListener() {
    @Override public void onClick(View v) {
     try {
      ((ProgressBar) rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.VISIBLE);
      if (!locationHelper.requestLocation(getActivity(), new LocationFinder.Callback() {
       @Override public void onLocation(Location location) {
        // Same city check as the start button, but the fix is written to the destination.
        if (AppState.getInstance(getActivity()).getCityIdAt(location) == AppState.getInstance(getActivity()).getCurrentCity().id) {
         MapDataCache.getInstance().tripState.requestInfo.setDestination(new JourneyLocation(new LatLng(location.getLatitude(), location.getLongitude()), (getString(R.string.global__my_position))));
         endPoint.setHint(getString(R.string.global__my_position));
        } else {
         Toast.makeText(getActivity(), getString(R.string.global__position_not_available),Toast.LENGTH_SHORT).show();
         endPoint.setHint(getString(R.string.directions__choose_an_address));
        }
        endPoint.setText("");
        ((ProgressBar) rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.INVISIBLE);
       }
      }))
       showLocationSettingsDialog();
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   });
  }

  // Swaps the hints, texts, stored names and locations, and custom flags of the two endpoints. The
  // origin and destination objects are not replaced; their name and location are copied across
  // using the temporaries saved first.
  switchButton = rootView.findViewById(R.id.directions_settings__switch_btn);
  switchButton.setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    CharSequence tempHint = startPoint.getHint();
    String tempText = startPoint.getText().toString();
    String tempName = MapDataCache.getInstance().tripState.requestInfo.getOrigin().getName();
    LatLng tempLocation = MapDataCache.getInstance().tripState.requestInfo.getOrigin().getLocation();
    boolean startIsCustomTemp = startIsCustom;

    startPoint.setHint(endPoint.getHint());
    // A "my position" endpoint has empty text and its label in the hint, so copying both hint and
    // text carries it correctly to the other side.
    startPoint.setText(endPoint.getText());
    MapDataCache.getInstance().tripState.requestInfo.getOrigin().setName(MapDataCache.getInstance().tripState.requestInfo.getDestination().getName());
    MapDataCache.getInstance().tripState.requestInfo.getOrigin().setLocation(MapDataCache.getInstance().tripState.requestInfo.getDestination().getLocation());
    startIsCustom = endIsCustom;

    endPoint.setHint(tempHint);
    endPoint.setText(tempText);
    MapDataCache.getInstance().tripState.requestInfo.getDestination().setName(tempName);
    MapDataCache.getInstance().tripState.requestInfo.getDestination().setLocation(tempLocation);
    endIsCustom = startIsCustomTemp;

    ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.INVISIBLE);
    ((ProgressBar) rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.INVISIBLE);
    endPoint.clearFocus();
    startPoint.clearFocus();
   }
  });

  searchButton = rootView.findViewById(R.id.directions_settings__search_btn);
  searchButton.setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    // No geocoding happens here: each typed text becomes an endpoint name placed at the current
    // city's location. setJourneyLocation still applies its city check.
    if(planByString){
     setJourneyLocation(startPoint, MapDataCache.getInstance().tripState.requestInfo.getOrigin(), startPoint.getText().toString(), AppState.getInstance(getActivity()).getCurrentCity().location);

     setJourneyLocation(endPoint, MapDataCache.getInstance().tripState.requestInfo.getDestination(), endPoint.getText().toString(), AppState.getInstance(getActivity()).getCurrentCity().location);
    }

    // Builds a bit mask from the toggles: walk 1, bike 2, public transport 4, car 8. Walk plus
    // public transport gives 1 + 4 = 5, and all four give 15. With no toggle checked the mask
    // stays 0, and the request keeps its previous type.
    int modalityMask = 0;
    if (walkToggle.isChecked())
     modalityMask += 1;
    if (bikeToggle.isChecked())
     modalityMask += 2;
    if (carToggle.isChecked())
     modalityMask += 8;
    if (ptToggle.isChecked())
     modalityMask += 4;

    boolean modalityChecked = false;
    if (modalityMask != 0) {
     modalityChecked = true;
     MapDataCache.getInstance().tripState.requestInfo.setRequestType(modalityMask);
    }
    // RequestInfo decides whether the route is valid. Both checks run first, so the user can see
    // both warnings from one click.
    boolean journeyFieldsOK = MapDataCache.getInstance().tripState.requestInfo.isValidRoute();

    if (!modalityChecked) {
     Toast.makeText(getActivity().getApplicationContext(), (getString(R.string.directions__modality_type_choice)), Toast.LENGTH_SHORT).show();
    }
    if (!journeyFieldsOK) {
     Toast.makeText(getActivity(), (getString(R.string.directions__choose_an_address_warning)), Toast.LENGTH_SHORT).show();
    }

    if (modalityChecked && journeyFieldsOK) {

     // Seconds are zeroed before comparing; for example, 10:15:42 becomes 10:15, so a stored start
     // of 10:10 is moved to 10:15.
     Date now  = new Date();
     now.setSeconds(0);

     // Unless trips in the past are enabled, a start or end time that is not after now is set to
     // now; null times stay null.
     if(!getResources().getBoolean(R.bool.parameters__enable_trip_in_the_past)) {
      if (MapDataCache.getInstance().tripState.requestInfo.getStartTime() != null)
       if (MapDataCache.getInstance().tripState.requestInfo.getStartTime().before(now) || MapDataCache.getInstance().tripState.requestInfo.getStartTime().equals(now)) {
        MapDataCache.getInstance().tripState.requestInfo.setStartTime(now);
       }
      if (MapDataCache.getInstance().tripState.requestInfo.getEndTime() != null)
       if (MapDataCache.getInstance().tripState.requestInfo.getEndTime().before(now) || MapDataCache.getInstance().tripState.requestInfo.getEndTime().equals(now)) {
        MapDataCache.getInstance().tripState.requestInfo.setEndTime(now);
       }
     }
     // Clears any earlier route result in the trip state before DirectionsHome starts.
     MapDataCache.getInstance().tripState.tripRouteInfo = null;
     Intent i = new Intent(getActivity(), DirectionsHome.class);
     startActivity(i);
    }
   }
  });


  // The time button appears when the city has a journey planner service and either DepartureTime
  // or ArrivalTime is absent or equals "true", ignoring case. When a parameter is present, the
  // matching request time is reset to now even if the parameter is false. Each setupForm call
  // therefore overwrites a time chosen earlier.
  boolean ActivateTimePicker = false;
  if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) != null)
   ActivateTimePicker = true;
  if (ActivateTimePicker && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("DepartureTime") != null) {
   String s = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("DepartureTime").value;
   ActivateTimePicker = Boolean.parseBoolean(s);
   MapDataCache.getInstance().tripState.requestInfo.setStartTime(new Date());
  }
  boolean ActivateArrivalTimePicker = false;
  if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) != null)
   ActivateArrivalTimePicker = true;
  if (ActivateArrivalTimePicker && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("ArrivalTime") != null) {
   String s = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("ArrivalTime").value;
   ActivateArrivalTimePicker = Boolean.parseBoolean(s);
   MapDataCache.getInstance().tripState.requestInfo.setEndTime(new Date());
  }
  if (ActivateTimePicker || ActivateArrivalTimePicker) {
   calendarButton = rootView.findViewById(R.id.directions_settings__set_calendar_btn);
   calendarButton.setVisibility(View.VISIBLE);
   calendarButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     openTimePicker(DirectionsSettingsDialog.this);
    }
   });
  }

  // The mask defaults to 15, all four mode bits, unless the journey planner's
  // TransportModalityType parameter gives another integer. A non-numeric value makes parseInt
  // throw.
  int defaultModalityType = 15;
  if(MapDataCache.getInstance().tripState.requestInfo != null)
   if (null != AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner) && null != AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType"))
   {
    String s = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType").value;
    defaultModalityType = Integer.parseInt(s);
   }
  // The city mask decides which toggles are visible, and the request's saved type, when non-zero,
  // decides which are checked. For example, default 7 with saved type 5 shows walk, bike and
  // public transport, with walk and public transport checked. A saved car bit (8) has no effect
  // there.
  int selectedModalityType = defaultModalityType;
  if(MapDataCache.getInstance().tripState.requestInfo != null)
   if (MapDataCache.getInstance().tripState.requestInfo.getRequestType() != 0){
    selectedModalityType = MapDataCache.getInstance().tripState.requestInfo.getRequestType();
   }

  bikeToggle = rootView.findViewById(R.id.directions_settings__bike);
  carToggle = rootView.findViewById(R.id.directions_settings__car);
  walkToggle = rootView.findViewById(R.id.directions_settings__walk);
  ptToggle = rootView.findViewById(R.id.directions_settings__pt);

  int countActiveModalities = 0;
  if ((defaultModalityType & 2) > 0)//bike
  {
   bikeToggle.setVisibility(View.VISIBLE);
   countActiveModalities++;
   if ((selectedModalityType & 2) > 0)
    bikeToggle.setChecked(true);
  }
  if ((defaultModalityType & 8) > 0) {//car
   carToggle.setVisibility(View.VISIBLE);
   countActiveModalities++;
   if ((selectedModalityType & 8) > 0)
    carToggle.setChecked(true);
  }
  if ((defaultModalityType & 4) > 0) {//public transport
   ptToggle.setVisibility(View.VISIBLE);
   countActiveModalities++;

   if ((selectedModalityType & 4) > 0)
    ptToggle.setChecked(true);
  }


  if ((defaultModalityType & 1) > 0) {//walk
   walkToggle.setVisibility(View.VISIBLE);
   countActiveModalities++;
   if ((selectedModalityType & 1) > 0)
    walkToggle.setChecked(true);
  }

  // With fewer than two offered modes there is no choice to make, so the toggle row is hidden. The
  // hidden toggles keep their checked state and still feed the search mask.
  if (countActiveModalities < 2)
   rootView.findViewById(R.id.directions_settings__transport_container).setVisibility(View.INVISIBLE);


  // Restores a valid stored origin. A named place goes into the text, while the "my position"
  // label goes into the hint, matching how the position button shows it.
  if (MapDataCache.getInstance().tripState.requestInfo.getOrigin().isValid() ) {
   if (!MapDataCache.getInstance().tripState.requestInfo.getOrigin().getName().equals(getString(R.string.global__my_position)))
    startPoint.setText(MapDataCache.getInstance().tripState.requestInfo.getOrigin().getName());
   else
    startPoint.setHint(MapDataCache.getInstance().tripState.requestInfo.getOrigin().getName());
   ((ProgressBar) rootView.findViewById(R.id.directions_settings__start_progress)).setVisibility(View.INVISIBLE);
  }
  if (MapDataCache.getInstance().tripState.requestInfo.getDestination().isValid()) {
   if (!MapDataCache.getInstance().tripState.requestInfo.getDestination().getName().equals(getString(R.string.global__my_position)))
    endPoint.setText(MapDataCache.getInstance().tripState.requestInfo.getDestination().getName());
   else
    endPoint.setHint(MapDataCache.getInstance().tripState.requestInfo.getDestination().getName());
   ((ProgressBar) rootView.findViewById(R.id.directions_settings__end_progress)).setVisibility(View.INVISIBLE);
  }

  // Chooses the initial focus. When the start text is empty, focus goes to the start field if the
  // end has text, the origin is not valid, or the start hint is still the prompt. Otherwise it
  // goes to the end field, but only when the end hint is the prompt. When the start has text, the
  // end field gets focus.
  if (startPoint.getText().toString() == null || startPoint.getText().toString().equals("")) {
   if (!(endPoint.getText().toString() == null || endPoint.getText().toString().equals("")) ||
   !MapDataCache.getInstance().tripState.requestInfo.getOrigin().isValid() || startPoint.getHint().toString().equals(getString(R.string.directions__choose_an_address)))
    startPoint.requestFocus();else if (endPoint.getHint().toString().equals(getString(R.string.directions__choose_an_address)))
    endPoint.requestFocus();
  }
  else
   endPoint.requestFocus();
 }

 /**
  * Stores the name and coordinates into the given endpoint and shows the name, but only when
  * AppState maps the point to a city id other than -1. Otherwise the endpoint is left unchanged,
  * and the field is emptied and reset to the prompt. After a successful store, a flag is raised
  * for each endpoint that is now valid, so picking a destination also sets startIsCustom when the
  * origin was already valid. Flags are never cleared here, and any exception is caught and stops
  * the method.
  */
 public final void setJourneyLocation(EditText textField, JourneyLocation journeyLocation, String name, LatLng l) {

  try {
   if ((AppState.getInstance(getActivity()).getCityIdAt(l) != -1)) {
    journeyLocation.setName(name);
    journeyLocation.setLocation(l);
    textField.setText(name);
    if (MapDataCache.getInstance().tripState.requestInfo.getOrigin().isValid()){
     startIsCustom = true;}
    if (MapDataCache.getInstance().tripState.requestInfo.getDestination().isValid()){
     endIsCustom = true;}

   }
   else{
    Toast.makeText(getActivity(), getString(R.string.global__position_not_available),Toast.LENGTH_SHORT).show();
    textField.setText("");
    textField.setHint(getString(R.string.directions__choose_an_address));
    textField.clearFocus();
   }
  }
  catch (Exception e){
   e.getMessage();
  }
 }

 /**
  * Chooses how the form starts. In plain-string mode the request is replaced by a new one and
  * AppState.ready is cleared before setupForm runs. When there is no request, or neither endpoint
  * is valid, a location is requested first and DirectionsLocationListener is given this dialog.
  */
 @Override public void onActivityCreated(Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);

  planByString = getResources().getBoolean(R.bool.parameters__plan_a_journey_by_string);
  if (planByString){
   MapDataCache.getInstance().tripState.requestInfo = new RequestInfo();
   AppState.getInstance(getActivity()).ready = false;
   setupForm();
  }
  else if(MapDataCache.getInstance().tripState.requestInfo == null ||
   (MapDataCache.getInstance().tripState.requestInfo != null && !(MapDataCache.getInstance().tripState.requestInfo.getOrigin().isValid() || MapDataCache.getInstance().tripState.requestInfo.getDestination().isValid()))) {
   try {
    // Only when the location request cannot start is a new request built and the form set up here.
    if (!locationHelper.requestLocation(getActivity(), new DirectionsLocationListener(this))) {
     MapDataCache.getInstance().tripState.requestInfo = new RequestInfo();
     setupForm();
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
  else {
   setupForm();
  }
  // The title and cancelling on an outside touch are applied only when a dialog exists.
  if (getDialog() != null) {
   getDialog().setTitle(R.string.directions__home_title);
   getDialog().setCanceledOnTouchOutside(true);
  }
 }
 
 /**
  * Shows DirectionsDateTimeFragment on the activity's fragment manager under the tag "dialog".
  */
 public final void showTimePicker() {
  DirectionsDateTimeFragment newFragment = new DirectionsDateTimeFragment();
  newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
 }

 /**
  * Offers two choices when no position is available. The positive button dismisses this dialog and
  * opens the system location settings. The neutral button sets AppState's selected point to the
  * current city's location, under the custom-position label, and rebuilds the form.
  */
 public void showLocationSettingsDialog() {
  try {
   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert_F2m);
   builder.setMessage(getString(R.string.global__no_location));

   builder.setPositiveButton(R.string.global__wireless_settings, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
     dismiss();
     startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
   });

   builder.setNeutralButton(R.string.global__go_on, new android.content.DialogInterface.OnClickListener() {
    @Override public void onClick(final DialogInterface dialog, final int id) {
     dialog.cancel();
     AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(AppState.getInstance(getActivity()).getCurrentCity().location, getString(R.string.global__custom_position));
     // Rebuilding runs setupForm again, which also resets the request times as described above.
     refreshForm(DirectionsSettingsDialog.this);    
    }

   });

   AlertDialog locationDialog = builder.create();
   locationDialog.show();
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

}
