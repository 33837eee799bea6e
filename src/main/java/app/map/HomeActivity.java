/*
 * Serves as the home screen: a grid of feature buttons built from the current city's configured
 * sources and flags, plus voice commands and QR-code scans that route to feature screens. onCreate
 * calls initComponents, which calls setupButtons, which sets the action bar and installs a
 * HomeGridAdapter whose constructor builds the button list. onCreateOptionsMenu adds the QR scan
 * item (id 11), and onOptionsItemSelected starts the scan. The scan result comes back through
 * onActivityResult into handleScanResult, while recognised speech is matched against keyword
 * arrays from resources. The static alertDialog and progressDialog2 are dismissed in onDestroy.
 */
package app.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.data.NavigationItem;
import app.data.ServiceNames;
import app.data.Region.Source;
import app.data.Region.Source.Param;
import app.directions.ui.DirectionsSettingsDialog;
import app.gms.parcel.MapHelper;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.route.stops.ScheduleDetailsFragment;
import app.usernotification.LineDescriptor;
import app.usernotification.LineSelectionFragment;
import app.usernotification.UserNotificationDialog;
import app.util.StringUtils;
import it.zalledor.free2move.welbevia.WelbeViaHome;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.cam.CamHome;
import it.zalledor.free2move.chargingstation.ChargingStationHome;
import it.zalledor.free2move.norriza.NorriZaHome;
import it.zalledor.free2move.news.NewsHome;
import it.zalledor.free2move.park.ParkHome;
import it.zalledor.free2move.park.SpeakParkHome;
import it.zalledor.free2move.pollution.PollutionHome;
import it.zalledor.free2move.scheduledvent.ScheduledEventHome;
import it.zalledor.free2move.scheduledvent.SpeakScheduledEventHome;
import it.zalledor.free2move.stoppoint.LineHome;
import it.zalledor.free2move.stoppoint.SpeakStopPointHome;
import it.zalledor.free2move.stoppoint.StopPointHome;
import it.zalledor.free2move.traffic.SpeakTrafficHome;
import it.zalledor.free2move.traffic.TrafficHome;
import it.zalledor.free2move.welroren.WelroRenHome;
import it.zalledor.free2move.quavilio.QuaviLioHome;
import it.zalledor.free2move.trainstation.TrainStationHome;
import it.zalledor.free2move.vms.SpeakVmsHome;
import it.zalledor.free2move.vms.VmsHome;
import it.zalledor.free2move.weather.WeatherHome;
import it.zalledor.free2move.wifi.WiFiHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Abstract, so concrete subclasses supply whatever DetailScreenBase leaves open. This class relies
 * on the inherited searchMenuItem, searchTextView, inputMethodManager, speechText and
 * textToSpeech, which are not declared here.
 */
public abstract class HomeActivity extends DetailScreenBase {
	/**
	 * Static, so it is shared by every instance; it holds the user-notification menu dialog so
	 * onDestroy can dismiss it and clear the reference.
	 */
	public static AlertDialog alertDialog;
	/**
	 * Only read in onDestroy here, where it is dismissed if it is still showing.
	 */
	public ProgressDialog progressDialog2;
	public GridView buttonsGrid;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Masking keeps only the low 16 bits, so a request code carrying extra upper bits still
		// hits its case. For example, 0x10000 + 1234 masks to 1234. The unmasked code is still
		// passed to super.onActivityResult after the switch.
		switch (requestCode & 0xFFFF) {
			// QR code scanner result
			case 49374 : {
				// A cancelled scan is ignored without any message.
				if (resultCode == RESULT_OK)
					handleScanResult(requestCode, resultCode, data);

				break;
			}

			// voice recognition result
			case 1234 : {
				if (resultCode == RESULT_OK) {
					// All recognition alternatives are joined with spaces into one string, so a
					// keyword found in any alternative counts. For example, ["find park", "fine
					// park"] becomes "find park fine park".
					ArrayList < String > matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String find = TextUtils.join(" ", matches);
					String[] park = getResources().getStringArray(
												R.array.home__park_keys);
					String[] stop = getResources().getStringArray(
												R.array.home__stop_keys);
					String[] vms = getResources().getStringArray(
												R.array.home__vms_keys);
					String[] traffic = getResources().getStringArray(
												R.array.home__traffic_keys);
					String[] scheduledevent = getResources().getStringArray(
												R.array.home__scheduled_keys);
					String[] actions = getResources().getStringArray(
											R.array.home__action_keys);
					// Each resource key is inserted unescaped into "(?i).*KEY.*", so the match is
					// a case-insensitive "contains" test and any regex characters in a key act as
					// regex syntax. For example, key "park" matches "Show me PARKING".
					boolean isAction = false;
					for (String action : actions) {
						String regex = String.format("(?i).*%s.*", action);

						if (find.matches(regex)) {
							isAction = true;
							break;
						}
					}

					// Categories are tried in a fixed priority: park, stop, VMS, traffic,
					// scheduled event. The first category with any matching key wins, so text
					// containing both a park and a stop keyword opens the park screen. The
					// be_polite flag chooses the speaking variant of each screen.
					if (isAction) {
						Class <?> activity = null;
						boolean madeAction = false;
						for (String parkKey : park) {
							String regex = String.format("(?i).*%s.*", parkKey);

							if (find.matches(regex)) {
								if (getResources().getBoolean(
											R.bool.parameters__be_polite))
									activity = SpeakParkHome.class;
								else
									activity = ParkHome.class;

								madeAction = true;
								break;
							}
						}

						if (!madeAction) {
							for (String stopKey : stop) {
								String regex = String.format("(?i).*%s.*",
										stopKey);

								if (find.matches(regex)) {
									if (getResources().getBoolean(
											R.bool.parameters__be_polite))
										activity = SpeakStopPointHome.class;
									else
										activity = StopPointHome.class;

									madeAction = true;
									break;
								}
							}
						}

						if (!madeAction) {
							for (String vmsKey : vms) {
								String regex = String.format("(?i).*%s.*",
										vmsKey);

								if (find.matches(regex)) {
									if (getResources().getBoolean(
												R.bool.parameters__be_polite))
										activity = SpeakVmsHome.class;
									else
										activity = VmsHome.class;

									madeAction = true;
									break;
								}
							}
						}

						if (!madeAction) {
							for (String trafficKey : traffic) {
								String regex = String.format("(?i).*%s.*",
										trafficKey);

								if (find.matches(regex)) {
									if (getResources().getBoolean(
												R.bool.parameters__be_polite))
										activity = SpeakTrafficHome.class;
									else
										activity = TrafficHome.class;

									madeAction = true;
									break;
								}
							}
						}

						if (!madeAction) {
							for (String scheduledeventKey : scheduledevent) {
								String regex = String.format("(?i).*%s.*",
										scheduledeventKey);

								if (find.matches(regex)) {
									if (getResources().getBoolean(
											R.bool.parameters__be_polite))
										activity = SpeakScheduledEventHome.class;
									else
										activity = ScheduledEventHome.class;

									madeAction = true;
									break;
								}
							}
						}
						
						if (madeAction) {
							Intent intent = new Intent(this, activity);
							startActivity(intent);
						} else if (!getResources().getBoolean(
								R.bool.parameters__be_polite)) {
							Toast.makeText(this,
									getString(R.string.global__error_voice_recognition),
									Toast.LENGTH_LONG).show();
						} else {
							// The message is stored in speechText before the engine is created
							// with this activity as its init listener. A rate of 1.3 is 30% faster
							// than the normal rate of 1.0.
							speechText = getString(R.string.global__error_voice_recognition);
							textToSpeech = new TextToSpeech(this, this);
							textToSpeech.setSpeechRate(1.3F);
						}
					} else {
						// With no action word, the spoken text is treated as a search query. The
						// search view is expanded and filled with the top recognition result.
						if (searchMenuItem != null)
							searchMenuItem.expandActionView();

						if (matches != null && matches.size() > 0)
							searchTextView.setText(matches.get(0));

						// Posting defers focus and the soft keyboard until the view has been laid
						// out after expandActionView. Requesting them immediately could act on a
						// view that is not yet ready.
						searchTextView.post(new Runnable() {
							public void run() {
								searchTextView.requestFocus();
								inputMethodManager
										.showSoftInput(
												searchTextView,
												InputMethodManager.SHOW_IMPLICIT);
							}
						});
					}
				} else if (!getResources().getBoolean(
						R.bool.parameters__be_polite)) {
					// A cancelled or failed recognition gives the same feedback as an unmatched
					// command: a toast, or speech when be_polite is set.
					Toast.makeText(this,
							getString(R.string.global__error_voice_recognition),
							Toast.LENGTH_LONG).show();
				} else {
					speechText = getString(R.string.global__error_voice_recognition);
					textToSpeech = new TextToSpeech(this, this);
					textToSpeech.setSpeechRate(1.3F);
				}

				break;
			}

			default : {

			}
		}

		// Called for every request code, including the TTS data check started in onCreate, which
		// no case here handles.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.home);
			initComponents();
			
			// Only cities that list a VoiceRecognition source start the text-to-speech data check.
			// Its result reaches only the superclass handler, because no case in onActivityResult
			// matches that request code.
			if (AppState.getInstance(this).getCurrentCity().findSource("VoiceRecognition") != null) {
				Intent intent = new Intent();
			    	intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(intent, 0x2694);
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				getClass().getName();
				e.getMessage();
			}
			// Any failure during setup, including a missing layout view or a null current city, is
			// logged rather than crashing. The activity can then be left without its button grid.
			StringUtils.logException(HomeActivity.this, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The around-me entry appears only when at least two feature groups are enabled. With a
		// single feature it is left out.
		if(countMenuEntries() > 1)
            addAroundMeItem(menu);

		if (StringUtils.getFlag(HomeActivity.this, "ScanQrCode") != null) {
			// Item id 11 and order 11 must match the case handled in onOptionsItemSelected.
			MenuItem qrCodeItem = menu.add(0, 11,
					11, R.string.menu_scan_qr_code);
			qrCodeItem.setIcon(R.drawable.ic_menu_qr_code);
			qrCodeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		return true;
	}

	@Override
	public void onDestroy() {
		// Dismissing dialogs that are still showing before the activity is torn down keeps them
		// from outliving their window.
		if (progressDialog2 != null)
			if (progressDialog2.isShowing())
				progressDialog2.dismiss();

		// Because the field is static, it is cleared so the class does not keep a dialog, and
		// through it this activity's context, after destruction.
		if (alertDialog != null) {
			if (alertDialog.isShowing())
				alertDialog.dismiss();
			alertDialog = null;
		}

		super.onDestroy();
	}


	/**
	 * Builds the home grid entries. Each listener field forwards a tap to one of the outer
	 * activity's start methods, and the items and context fields come from ButtonGridAdapter.
	 */
	public class HomeGridAdapter extends ButtonGridAdapter {
		/**
		 * Field initializers run after super(context) and before the constructor body, so every
		 * listener is already set when buildMenuItems runs.
		 */
		public final View.OnClickListener parksClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startParkHome();
			}
		};
		public final View.OnClickListener stopPointsClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startStopPointHome();
			}
		};
		public final View.OnClickListener trafficClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startTrafficHome();
			}
		};
		public final View.OnClickListener directionsClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				showSearchDialog();
			}
		};
		public final View.OnClickListener vmsClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startVmsHome();
			}
		};
		public final View.OnClickListener camClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startCamHome();
			}
		};
		public final View.OnClickListener trainStationClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startTrainStationHome();
			}
		};
		public final View.OnClickListener lineClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startLineHome();
			}
		};
		public final View.OnClickListener newsClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startNewsHome();
			}
		};
		public final View.OnClickListener welbeViaClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startWelbeViaHome();
			}
		};
		public final View.OnClickListener scheduledEventClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startScheduledEventHome();
			}
		};
		public final View.OnClickListener welroRenClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startWelroRenHome();
			}
		};
		public final View.OnClickListener weatherClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startWeatherHome();
			}
		};
		public final View.OnClickListener pollutionClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startPollutionHome();
			}
		};
			public final View.OnClickListener wifiClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startWiFiHome();
			}
		};
			public final View.OnClickListener chargingStationClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startChargingStationHome();
			}
		};
			public final View.OnClickListener norriZaClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startNorriZaHome();
			}
		};
			public final View.OnClickListener quaviLioClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startQuaviLioHome();
			}
		};
		
		/**
		 * Adds one NavigationItem per enabled feature, then sorts by order. Order is the index of
		 * the feature's source in the city's sources list, found by indexOf with a freshly built
		 * Source of that name. When indexOf finds nothing the order is -1, so such items sort
		 * ahead of all others.
		 */
		public ArrayList<NavigationItem> buildMenuItems() {
			items = new ArrayList<NavigationItem>();

			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.journeyPlanner) != null) {
				// With sources [journeyPlanner, news, parkList], directions gets order 0, news 1
				// and parks 2.
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.journeyPlanner));
				items.add(new NavigationItem(
						context.getString(R.string.home__directions),
						R.drawable.home_directions, "DIRECTIONS_TAG", true, order,
						directionsClickListener));
			}

			// stop.
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.stopList) != null
				|| AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.stopPointSearch) != null)
			{
				// The entry can be enabled by stopPointSearch alone, but its order still comes
				// from stopList. In that case order is -1 and the stop button sorts first.
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.stopList));
				items.add(new NavigationItem(context
						.getString(R.string.home__stop_points),
						R.drawable.home_stop_point, "STOP_POINTS_TAG", true, order,
						stopPointsClickListener));
			}

			// line.
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.pagedLines) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.pagedLines));
				items.add(new NavigationItem(context
						.getString(R.string.home__line),
						R.drawable.home_line, "LINE_TAG", true, order,
						lineClickListener));
			}

			// park.
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.parkList) != null
				|| AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.parkSearch) != null)
			{
				// The same applies here: enabled by parkSearch alone, order is -1 because only
				// parkList is looked up.
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.parkList));
				items.add(new NavigationItem(context
						.getString(R.string.home__parks),
						R.drawable.home_park, "PARKS_TAG", true, order,
						parksClickListener));
			}

			// traffic.
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.trafficSearch) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.trafficSearch));
				items.add(new NavigationItem(context
						.getString(R.string.home__traffic),
						R.drawable.home_traffic, "TRAFFICS_TAG", true, order,
						trafficClickListener));
			}

			// VMS
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.vmsList) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.vmsList));
				items.add(new NavigationItem(context
						.getString(R.string.home__vms), R.drawable.home_vms,
						"VMS_TAG", true, order, vmsClickListener));
			}

			// CAM
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.camList) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.camList));
				items.add(new NavigationItem(context
						.getString(R.string.home__cam), R.drawable.home_cam,
						"CAM_TAG", true, order, camClickListener));
			}

			// train station
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.trainStationList) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.trainStationList));
				items.add(new NavigationItem(context
						.getString(R.string.home__train_station),
						R.drawable.home_train_station, "TRAIN_STATION_TAG", true,
						order, trainStationClickListener));
			}

			// news.
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.news) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.news));
				items.add(new NavigationItem(context
						.getString(R.string.home__news),
						R.drawable.home_news, "NEWS_TAG", true, order,
						newsClickListener));
			}

			// bike sharing
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.welbeViaList) != null ||
					StringUtils.getFlag(HomeActivity.this, "WelbeViaSearch") != null) {
				// When only the WelbeViaSearch flag enables this entry and there is no
				// welbeViaList source, order is -1.
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.welbeViaList));
				items.add(new NavigationItem(context
						.getString(R.string.home__bike_sharing),
						R.drawable.home_bike_sharing,
						"BIKE_SHARING_TAG", true,
						order, welbeViaClickListener));
			}

			// scheduled event
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.scheduledEvents) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.scheduledEvents));
				items.add(new NavigationItem(context
						.getString(R.string.home__scheduled_event),
						R.drawable.home_scheduled_event,
						"SCHEDULED_EVENT_TAG", true,
						order, scheduledEventClickListener));
			}

			// traffic segments
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.welroRen) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.welroRen));
				items.add(new NavigationItem(context
						.getString(R.string.home__traffic_segments),
						R.drawable.home_traffic_segments,
						"TRAFFIC_SEGMENTS_TAG", true,
						order, welroRenClickListener));
			}
			//weather
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.weatherList) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.weatherList));
				items.add(new NavigationItem(context
						.getString(R.string.home__weather), R.drawable.home_weather,
						"WEATHER_TAG", true, order, weatherClickListener));
			}
			//pollution
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.pollutionList) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.pollutionList));
				items.add(new NavigationItem(context
						.getString(R.string.home__pollution), R.drawable.home_pollution,
						"POLLUTION_TAG", true, order, pollutionClickListener));
			}
				//WIFI
			if (AppState.getInstance(HomeActivity.this).getCurrentCity()
					.findSource(ServiceNames.wifiList) != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source(ServiceNames.wifiList));
				items.add(new NavigationItem(context
						.getString(R.string.home__wifi),R.drawable.home_wifi, "WIFI_TAG",
								true, order, wifiClickListener));
			}
			//CHARGING STATION
			if (StringUtils.getFlag(HomeActivity.this, "ChargingStationList") != null) {
				// This and the next three entries are switched on by flags rather than sources.
				// Their order still comes from a source with the same name, and is -1 if the city
				// lists none.
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source("ChargingStationList"));
				items.add(new NavigationItem(context
						.getString(R.string.home__charging_station),R.drawable.home_charging_station, "CHARGING_STATION_TAG",
								true, order, chargingStationClickListener));
			}
			//ELECTRONIC GATE
			if (StringUtils.getFlag(HomeActivity.this, "NorriZaList") != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source("NorriZaList"));
				items.add(new NavigationItem(context
						.getString(R.string.home__electronic_gate),R.drawable.home_electronic_gate, "ELECTRONIC_GATE_TAG",
								true, order, norriZaClickListener));
			}
			//TRAFFIC SENSOR
			if (StringUtils.getFlag(HomeActivity.this, "QuaviLioList") != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source("QuaviLioList"));
				items.add(new NavigationItem(context
						.getString(R.string.home__traffic_sensor),R.drawable.home_traffic_sensor, "TRAFFIC_SENSOR_TAG",
								true, order, quaviLioClickListener));
			}
			//USERNOTIFICATION_MENU
			if (StringUtils.getFlag(HomeActivity.this, "UserNotificationMenu") != null) {
				int order = AppState.getInstance(HomeActivity.this)
						.getCurrentCity().sources
						.indexOf(new Source("UserNotificationMenu"));
				// Uses the outer class's notificationClickListener, since that listener is not a
				// field of this adapter.
				items.add(new NavigationItem(context
						.getString(R.string.home__usernotification_menu_title),R.drawable.home_evaluation, "USERNOTIFICATION_MENU_TAG",
								true, order, notificationClickListener));
			}
			

			// Collections.sort is stable, so items with equal order, such as several at -1, keep
			// their insertion order above.
			Collections.sort(items, new Comparator() {
				public int compare(Object o1, Object o2) {
					NavigationItem itemSource1 = (NavigationItem) o1;
					NavigationItem itemSource2 = (NavigationItem) o2;

					return (itemSource1.order.compareTo(itemSource2.order));
				}
			});

			return items;
		}

		/**
		 * The item list is built once, at construction. A change in city or flags needs a new
		 * adapter to show up.
		 */
		public HomeGridAdapter(Context context) {
			super(context);
			buildMenuItems();
		}
	}

	/**
	 * The shared trip state in MapDataCache is reset before the dialog opens. This clears route
	 * info and trip, sets selectedIndex to -1 (no selection) and empties the bookmark lists, so no
	 * earlier trip carries into the new search.
	 */
	public final void showSearchDialog() {
		try {
			MapDataCache.TripData tripData = MapDataCache.getInstance().tripState;
			tripData.tripRouteInfo = null;
			tripData.trip = null;
			tripData.selectedIndex = -1;
			tripData.bookmarks.clear();
			tripData.bookmarkRequests.clear();
			// Same object as tripData, fetched again from the singleton.
			MapDataCache.getInstance().tripState.requestInfo = null;
			DirectionsSettingsDialog dialog = new DirectionsSettingsDialog();
			dialog.show(getSupportFragmentManager(),
					DirectionsSettingsDialog.class.getName());
		} catch (Exception e) {
			StringUtils.logException(HomeActivity.this, e);
		}
	}
	
	/**
	 * Lives on the activity and is handed to HomeGridAdapter for the user-notification entry.
	 */
	public final View.OnClickListener notificationClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showUserNotificationMenu();
		}
	};
	
	/**
	 * Lists the UserNotificationItem params of the city's UserNotificationMenu source in a dialog.
	 * Picking one opens a notification dialog if AppState allows a send for that line id,
	 * otherwise it shows a "too soon" toast.
	 */
	public void showUserNotificationMenu() {
		try {
			final ArrayList<Param> params = new ArrayList<Param>();
			// If the city has no UserNotificationMenu source, this call fails and the outer empty
			// catch ends the method with no dialog shown.
			ArrayList<Param> sourceParams = AppState.getInstance(this).getCurrentCity().findSource("UserNotificationMenu").getParams();
			for (Param p : sourceParams)
				if (p.getKey().equals("UserNotificationItem"))
					params.add(p);
			// Other keys in the source's params are skipped, so the list can be empty and the
			// dialog then shows only its title and close button.
			final ArrayAdapter<Param> adapter = new ArrayAdapter<Param>(this,
						R.layout.usernotification_menu, params)
			{
				@Override
				public View getView(int pos, View convertView, ViewGroup parent) {
					View view = convertView;
					if (view == null) {
						LayoutInflater layoutInflater =
								(LayoutInflater)getContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						view = layoutInflater.inflate(R.layout.usernotification_menu, null);
					}
					try {
						Param p = getItem(pos);
						JSONObject o = new JSONObject(p.value);
						String name = "nen";
						// Each param value is a JSON object. "nit" is shown when the default
						// locale's language, named in English, is Italian, and "nen" otherwise. A
						// missing name shows "-".
						if (Locale.getDefault().getDisplayLanguage(Locale.US).equals("Italian"))
							name = "nit";
						String n = o.optString(name, "-");
						// getInt throws when "id" is absent or not numeric, so such a row shows
						// "-" even if it has a name.
						int id = o.getInt("id");
						Boolean line = o.optBoolean("lid", false);
						TextView header = (TextView) view.findViewById(R.id.usernotification_menu__text);
						header.setText(n);
					}
					catch (Exception exc) {
						String t = exc.toString();
						((TextView) view.findViewById(R.id.usernotification_menu__text)).setText("-");
						StringUtils.logException(HomeActivity.this, exc);
					}
					return view;
				}
			};
			final AlertDialog.Builder builder =
					new AlertDialog.Builder(HomeActivity.this,
						R.style.AppTheme_Dialog_Alert_F2m);
			builder.setTitle(R.string.home__usernotification_menu_title);
			// The selected row is parsed again into a LineDescriptor, and exceptions from parsing
			// or the dialog are swallowed without feedback.
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int selected) {
					try {
						Param p = adapter.getItem(selected);
						LineDescriptor line = new LineDescriptor(p);
						line.parse();
						AppState appState = AppState.getInstance(HomeActivity.this);
						if (appState.shouldSendNotification(line.id))
							showNotificationDialog(line);
						else
							MapHelper.showCustomToast(HomeActivity.this,
								HomeActivity.this.getString(R.string.usernotification_send_too_soon),
								Toast.LENGTH_SHORT);
					}
					catch (Exception exc) {
						String t = exc.toString();
					}
				}
			});
			builder.setNegativeButton(R.string.global__close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// Kept in the static field so onDestroy can dismiss it.
			alertDialog = builder.create();
			alertDialog.show();
		}
		catch (Exception exc) {
			
		}
	}
	
	/**
	 * The title is always the app name, and the subtitle is the name of the city currently
	 * selected in AppState.
	 */
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.global__app_name));
		getSupportActionBar().setSubtitle(
						AppState.getInstance(this).getCurrentCity().name);
	}

	/**
	 * Lines with real-time support get LineSelectionFragment, a UserNotificationDialog subtype,
	 * and the others get the plain dialog. Both receive the line id under
	 * USER_NOTIFICATION_SERVICE_ID.
	 */
	public final void showNotificationDialog(LineDescriptor line) {
		try {
			UserNotificationDialog dialog = null;
			if (line.realTimeSupported == false)
				dialog = new UserNotificationDialog();
			else
				dialog = new LineSelectionFragment();
			Bundle m = new Bundle();
			m.putInt("USER_NOTIFICATION_SERVICE_ID", line.id);
			dialog.setArguments(m);
			dialog.show(getSupportFragmentManager(),
					HomeActivity.class.getName());
		}
		catch (Exception exc) {
			String t = exc.toString();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only id 11 (the QR item) is handled here. Every item, handled or not, is still passed to
		// the superclass.
		switch (item.getItemId()) {
			case 11 : {
				try {
					// The scan is limited to QR formats, and its result returns through
					// onActivityResult.
					new IntentIntegrator(HomeActivity.this).initiateScan(IntentIntegrator.QR_CODE_TYPES);
				} catch (Exception e) {
					StringUtils.logException(HomeActivity.this, e);
				}

				break;
			}

			default : {

			}
		}

		return (super.onOptionsItemSelected(item));
	}

	// Expected code format: SingleStop|name|code|latitude|longitude
	public void handleScanResult(int requestCode, int resultCode, Intent data) {
		// A null result means the intent did not come from the scanner, and nothing is shown.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, data);

		if (scanResult != null) {
			String qrCode = scanResult.getContents();
			String[] qrCodeFields = null;

			if ((qrCode != null) && !qrCode.equals("")) {
				// The pipe is escaped because split takes a regex. Trailing empty fields are
				// dropped, so "SingleStop|Name|A1|45.0|" yields 4 fields and is rejected.
				qrCodeFields = qrCode.split("\\|");
			}

			String qrCodeType = null;
			StopPoint stopPoint = null;
			boolean isValidQrCode = false;

			if ((qrCodeFields != null) && (qrCodeFields.length > 0)) {
				qrCodeType = qrCodeFields[0];

				if ((qrCodeType != null) && !qrCodeType.equals("")) {
					// A code is valid only with exactly five fields, a non-empty name and code,
					// and parsable coordinates. For example, "SingleStop|Main St|A12|45.0|9.5"
					// gives StopPoint("A12", LatLng(45.0, 9.5), "Main St").
					if (qrCodeType.equals("SingleStop")
							&& (qrCodeFields.length == 5)) {
						isValidQrCode = true;

						try {
							String stopPointName = qrCodeFields[1];

							if ((stopPointName != null)
									&& !stopPointName.equals("")) {
								String stopPointCode = qrCodeFields[2];

								if ((stopPointCode != null)
										&& !stopPointCode.equals("")) {
									// A non-numeric coordinate throws here and the catch marks the
									// code invalid, which leads to the invalid-code toast.
									double latitude = Double
											.parseDouble(qrCodeFields[3]);
									double longitude = Double
											.parseDouble(qrCodeFields[4]);
									stopPoint = new StopPoint(stopPointCode,
											new LatLng(latitude, longitude),
											stopPointName);
								} else {
									isValidQrCode = false;
								}
							} else {
								isValidQrCode = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							isValidQrCode = false;
						}
					}
				}
			}

			// The bundle stays empty. The scanned stop reaches ScheduleDetailsFragment through
			// MapDataCache.stopPoints.current, which is set before the fragment is shown.
			Bundle stopPointDetailsParameters = null;

			if (isValidQrCode) {
				if (qrCodeType.equals("SingleStop")) {
					ScheduleDetailsFragment detailScreen = new ScheduleDetailsFragment();
					stopPointDetailsParameters = new Bundle();
					MapDataCache.getInstance().stopPoints.current = stopPoint;
					detailScreen
							.setArguments(stopPointDetailsParameters);
					detailScreen.show(getSupportFragmentManager(), "dialog");
				}
			} else {
				// Reached for any other type, a wrong field count, an empty code or a parse
				// failure.
				Toast.makeText(this,
						getString(R.string.home__invalid_code),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each start method below opens one feature screen and logs, rather than throws, any failure
	 * to launch it.
	 */
	public final void startWelbeViaHome() {
		try {
			Intent intent = new Intent(this, WelbeViaHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startCamHome() {
		try {
			Intent intent = new Intent(this, CamHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startParkHome() {
		try {
			Intent intent = new Intent(this, ParkHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startWelroRenHome() {
		try {
			Intent intent = new Intent(this, WelroRenHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}
	
	public final void startWeatherHome() {
		try {
			Intent intent = new Intent(this, WeatherHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}
	
	public final void startPollutionHome() {
		try {
			Intent intent = new Intent(this, PollutionHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}
	
	public final void startWiFiHome() {
		try {
			Intent intent = new Intent(this, WiFiHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}
	
	public final void startChargingStationHome() {
		try {
			Intent intent = new Intent(this, ChargingStationHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}
	
	public final void startNorriZaHome() {
		try {
			Intent intent = new Intent(this, NorriZaHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startLineHome() {
		try {
			// Line browsing clears every MapDataCache entry first, unlike the other start methods.
			MapDataCache.getInstance().clearAll();
			Intent intent = new Intent(this, LineHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startNewsHome() {
		try {
			Intent intent = new Intent(this, NewsHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startScheduledEventHome() {
		try {
			Intent intent = new Intent(this, ScheduledEventHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	/**
	 * Not final, unlike its siblings, so a subclass may override where the stop button leads.
	 */
	public void startStopPointHome() {
		try {
			Intent intent = new Intent(this, StopPointHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startQuaviLioHome() {
		try {
			Intent intent = new Intent(this, QuaviLioHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startTrafficHome() {
		try {
			Intent intent = new Intent(this, TrafficHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startTrainStationHome() {
		try {
			Intent intent = new Intent(this, TrainStationHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}

	public final void startVmsHome() {
		try {
			Intent intent = new Intent(this, VmsHome.class);
			startActivity(intent);
		} catch (Exception e) {
			StringUtils.logException(this, e);
		}
	}
	
	/**
	 * Entry point used by onCreate after setContentView, because setupButtons needs the grid view
	 * from the home layout.
	 */
	public void initComponents() {
		setupButtons();
	}

	/**
	 * Sets up only the action bar, without building the grid.
	 */
	public void initBaseComponents() {
		setupActionBar();
	}

	public void setupButtons() {
		setupActionBar();
		buttonsGrid = (GridView)findViewById(R.id.home__buttons_container);
		// Constructing the adapter builds and sorts all the menu items at once.
		buttonsGrid.setAdapter(new HomeGridAdapter(HomeActivity.this));
	}
	
	/**
	 * Counts enabled feature groups for deciding whether to show the around-me item. A group
	 * counts if its source exists or its "Paged…" flag is set. The last three groups are counted
	 * from flags alone. Directions, lines, news, traffic segments and user notifications are not
	 * counted. For example, a city with only stopList and parkList returns 2.
	 */
	public int countMenuEntries() {
		int count = 0;

		if((StringUtils.getFlag(this, "PagedStops")
			!= null) ||
			(AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.stopList) != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.parkList) != null)
			|| (StringUtils.getFlag(this, "PagedParks") != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.trafficSearch) != null)
			|| (StringUtils.getFlag(this, "PagedTraffics") != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.vmsList) != null)
			|| (StringUtils.getFlag(this, "PagedVms") != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.camList) != null)
			|| (StringUtils.getFlag(this, "PagedCams") != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.trainStationList) != null)
			|| (StringUtils.getFlag(this, "PagedTrainStation") != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.welbeViaList) != null)
			|| (StringUtils.getFlag(this, "PagedWelbeVia") != null))
		{
			++count;
		}

		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.scheduledEvents) != null)
			|| (StringUtils.getFlag(this, "PagedScheduledEvents") != null))
		{
			++count;
		}
		//weather
		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.weatherList) != null)
				|| (StringUtils.getFlag(this, "PagedWeather") != null))
			{
				++count;
			}
		
		//pollution
		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.pollutionList) != null)
				|| (StringUtils.getFlag(this, "PagedPollution") != null))
			{
				++count;
			}
		
		//wifi
		if((AppState.getInstance(this).getCurrentCity().findSource(ServiceNames.wifiList) != null)
				|| (StringUtils.getFlag(this, "PagedWiFi") != null))
			{
				++count;
			}	
		
		//charging station
		if( (StringUtils.getFlag(this, "ChargingStationList") != null) ||
			(StringUtils.getFlag(this, "PagedChargingStation") != null))
			{
				++count;
			}

		//electronic gate
		if( (StringUtils.getFlag(this, "NorriZaList") != null) ||
			(StringUtils.getFlag(this, "NorriZaList") != null))
			{
				++count;
		}
		
		//traffic sensor
		if( (StringUtils.getFlag(this, "QuaviLioList") != null) ||
			(StringUtils.getFlag(this, "QuaviLioList") != null))
			{
				++count;

		}

		// Ranges from 0 to 14, one per checked group.
		return count;
	}	

}
