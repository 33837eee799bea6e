/*
 * Shows one pollution station's details in a dialog: the station is taken from the shared
 * nearby-POI cache's current entry, and its JSON description is rendered as a list of readings
 * plus a last-update date. onCreateView must run before onActivityCreated, because populateDetails
 * and the refresh task write into rootView. The refresh icon refetches the station with a PoiTask
 * and reruns populateDetails on the result. The map icon writes the station back to the cache and
 * starts PollutionMapActivity. The bookmark icon checks the local bookmark database and, if the
 * station is not stored yet, opens the add-bookmark dialog.
 */
package app.pollution;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.request.poi.PoiTask;
import app.database.PoiBookmarkAdapter;

import app.gms.parcel.MapHelper;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.pollution.PollutionMapActivity;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollutionDetailsFragment extends DialogTitleFragment {
	
	public View rootView = null;
	public BookmarkDialogs bookmarkDialogs;
	/**
	 * Starts true but is overwritten in onActivityCreated from the city's Bookmarks setting.
	 */
	public boolean bookmarked = true;
	/**
	 * Holds the class name passed under the CALLING_ACTIVITY argument; it stays null when there
	 * are no arguments or the key is absent.
	 */
	public String callingActivity = null;
	public GenericGeoPOI poi = null;
	public PoiTask detailsTask;
	
	public PollutionDetailsFragment () {
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		
		// Retrieve poi.
		poi = MapDataCache.getInstance().poiNearby.current;
		
		// poi must already be in the cache: PollutionListFragment's click handler stores the
		// chosen station in poiNearby.current before showing this dialog.
		getDialog().setTitle(poi.getName());
		getDialog().setCanceledOnTouchOutside(true);
		((TextView)getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.pollution, 0, 0, 0);
		((TextView)getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));

		// Renders the cached description at once; the refresh callback calls it again with the
		// fetched station.
		populateDetails();
		
		// Initialize bookmarks dialogs.
		bookmarkDialogs = new BookmarkDialogs (getActivity()) {

			// Selecting a place from these dialogs does nothing here; this fragment only calls
			// showAddBookmarkDialog on them.
			@Override
			public void onPlaceSelected(String name, LatLng location, int option) {
				
				
			}
			
		};
		
		// Refresh button.
		final ImageView refresh = (ImageView)getDialog().findViewById(R.id.pollution_details__refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				try {
					// A new task replaces detailsTask on each click. It sends the station id, the
					// type code 140 also used in the bookmark lookup, the station location, the
					// city's SinglePollution service URL, the POST flag and the value
					// hashWithTimeBucket derives from the configured password.
					detailsTask = new PoiTask (
							poi.getId(), 
							140,
							poi.getLocation(), 
							AppState.getInstance(getActivity()).getCurrentCity().getService("SinglePollution").url,
							getResources().getBoolean(R.bool.parameters__use_post_method),
							MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))
						) {
							@Override
							public void onPostExecute(GenericGeoPOI result) {
								// The dialog may have been closed while the request ran.
								if (getActivity() == null) return;
								// A null result keeps the station already shown, so a failed
								// refresh redraws the old readings instead of clearing them.
								poi = result != null ? result : poi;
								
								getRootView(PollutionDetailsFragment.this).findViewById(R.id.pollution_details__loading).setVisibility(View.GONE);
								
								populateDetails();
								
							}

							@Override
							public void onPreExecute() {
								
								// The loading indicator shown here is hidden again in
								// onPostExecute, unless the fragment has lost its activity by
								// then.
								rootView.findViewById(R.id.pollution_details__loading).setVisibility(View.VISIBLE);
								
							}

						};
					
					detailsTask.execute();
					
				} catch (Exception e) {
				
					// Any exception while building or starting the request is printed, and the
					// click has no other effect.
					e.printStackTrace();
					
				}
			}
		});
		
		// Boolean.parseBoolean gives true only for "true" in any case, so "TRUE" enables bookmarks
		// and "no" or "1" disables them; a missing setting falls back to "true".
		bookmarked = Boolean.parseBoolean(
				AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather").getSetting("Bookmarks") != null ?
				AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather").getSetting("Bookmarks").value :
				"true"
		);
		
		if (args != null && args.getString("CALLING_ACTIVITY") != null) {
			callingActivity = args.getString("CALLING_ACTIVITY");
		}
		
		// Create map icon.
		if (!hasTwoPanes || callingActivity != null && (callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || callingActivity.equalsIgnoreCase(Home.class.getName()))) {
			
			// Find map button.
			final ImageView map = (ImageView)getDialog().findViewById(R.id.pollution_details__map);
			// The if above shows this icon when the layout has a single pane, or when the dialog
			// was opened from BookmarksHome or Home. Because && binds tighter than ||, the
			// calling-activity test matters only in two-pane layouts.
			map.setVisibility(View.VISIBLE);
			map.setOnClickListener(new OnClickListener () {
				@Override
				public void onClick(View v) {
					try {
						// Both the app's selected point and the cache's current entry are set to
						// this station before the map activity starts.
						AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng (
								poi.getLocation(), 
								poi.getName()
						);
						MapDataCache.getInstance().poiNearby.current = poi;
						Intent intent = new Intent (getActivity(), PollutionMapActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		// Bookmark icon.
		if (bookmarked && (callingActivity == null || !callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()))) {
			
			// The icon appears when bookmarks are enabled and the dialog was not opened from
			// BookmarksHome; a null callingActivity counts as not opened from BookmarksHome.
			ImageView bookmark = (ImageView)getDialog().findViewById(R.id.pollution_details__bookmarks);
			bookmark.setVisibility(View.VISIBLE);
			
			PoiBookmarkAdapter dbHelper = new PoiBookmarkAdapter (getActivity());
			
			boolean alreadyBookmarked = false;
			
			Cursor c = null;
			try {
				dbHelper.open();
				
				// Look up an existing bookmark.
				c = dbHelper.fetchPoi(poi.getId(), 140);
				// Any row for this id and type 140 marks the station as bookmarked; a zero count
				// leaves it unbookmarked.
				alreadyBookmarked = c.getCount() != 0;
				
			} catch (Exception ex) {
				// Treated as not bookmarked.
			} finally {
				// Runs whether or not the lookup succeeded, closing the cursor first and then the
				// helper's database.
				if (c != null) { c.close(); }
				dbHelper.database.close();
			}
			
			// A bookmarked station gets a grey icon with no click listener, so it cannot be added
			// again from this dialog.
			if (alreadyBookmarked) {
				// Set a filter.
				bookmark.setColorFilter(Color.GRAY);
			} else {
				bookmark.setOnClickListener(new OnClickListener () {
					@Override
					public void onClick(View v) {
						try {
							bookmarkDialogs.showAddBookmarkDialog(poi.getId(), poi.getName(), 140, poi.getLocation());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the root view of the given fragment.
	 */
	public static View getRootView (PollutionDetailsFragment fragment) {
		// Static accessor that the refresh task's callback uses to reach rootView.
		return fragment.rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						
		// Inflated without attaching to the container; populateDetails and the loading indicator
		// both write into the kept rootView.
		rootView = inflater.inflate(R.layout.pollution_details, container, false);		
		
		return rootView;
	}
	
	public final void populateDetails() {
		 // Starts as the retrieve-error text, so if the description is not valid JSON or lacks
		 // attributes or lastUpdate, the footer shows that error while any view already made
		 // visible stays visible.
		 String lastUpdate = getString(R.string.global__retrive_data_error);
		try {
			JSONObject jsonObject = new JSONObject (poi.getDescription());
			// attributes is read with getString and then reparsed as a JSONArray.
			JSONArray attributesArray = new JSONArray (jsonObject.getString("attributes"));
			// An empty array shows the no-data view instead of the list.
			if (attributesArray.length() > 0) {
				rootView.findViewById(R.id.pollution_details__description).setVisibility(View.VISIBLE);
				DetailsAdapter adapter = new DetailsAdapter(getActivity(), attributesArray);
				((ListView)rootView.findViewById(R.id.pollution_details__description)).setAdapter(adapter);
			} else {
				rootView.findViewById(R.id.pollution_details__no_data_available).setVisibility(View.VISIBLE);
			}
			// lastUpdate is read as epoch milliseconds and shown as a long date in the default
			// locale, with no time of day.
			lastUpdate = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(new Date(jsonObject.getLong("lastUpdate")));
		} catch (Exception e) {
			e.toString();
		}
		// Set update date.
		((TextView)rootView.findViewById(R.id.pollution_details__last_update)).setText(getString(R.string.global__last_update, lastUpdate));
	}
	
	/**
	 * Adapts the attributes array to one row per reading; as an inner class it can call the
	 * fragment's getString.
	 */
	public class DetailsAdapter extends BaseAdapter {

		public JSONArray attributes;
		public Context context;
		
		public DetailsAdapter (Context context, JSONArray attributes) {
		
			this.attributes = attributes;
			this.context = context;
		}
		@Override
		public int getCount() {
			return attributes.length();
		}
		@Override
		public Object getItem(int position) {
			try {
				return attributes.get(position);
			} catch (Exception e) {
				e.toString();
			}
			return null;
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart by position only.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated only when the list offers no convertView to reuse.
				convertView = vi.inflate(R.layout.pollution_item, null);
			}
			try {
				JSONObject pollutionObject = attributes.getJSONObject(position);
				
				// Fills the pollution__details__description format with Elaborazione, Valore and
				// UnitaMisura, in that order. If a key is missing, the exception skips setText, so
				// a reused row keeps its previous text.
				String description = String.format(
						getString(R.string.pollution__details__description),
						pollutionObject.getString("Elaborazione"),
						pollutionObject.getString("Valore"),
						pollutionObject.getString("UnitaMisura")
				);
				
				((TextView)convertView.findViewById(R.id.pollution_item__description)).setText(description);
				
			} catch (Exception e) {
				e.toString();
			}
			
			return convertView;
		}
		
	}
	
}
