/*
 * Dialog that shows details of the POI held in the shared cache's poiExtras.current. Once the
 * views exist, it titles the dialog with the POI name and an icon. It shows a map button that
 * records the POI as the selection and opens NorriZaMapActivity. When the city offers the user
 * notification service, it also shows a button that opens a UserNotificationDialog for that POI.
 */
package app.norriza.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.map.AppState;
import app.map.DialogTitleFragment;
import app.map.task.service.IdFilter;
import app.usernotification.UserNotificationDialog;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.norriza.NorriZaMapActivity;
import it.zalledor.temporealeataf.R;

public class NorriZaDetailsFragment extends DialogTitleFragment {
	public View detailsView = null;
	/**
	 * Compared case-insensitively with the Home and BookmarksHome class names; a null value hides
	 * the map button on two-pane screens.
	 */
	public String callerClassName = null;
	public GenericGeoPOI poi = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getArguments();
		// The POI comes from the shared cache, not from arguments, so callers must set
		// poiExtras.current before showing the dialog, as PoiListFragment does. A null value fails
		// at the title line.
		poi = MapDataCache.getInstance().poiExtras.current;

		getDialog().setTitle(poi.getName());
		getDialog().setCanceledOnTouchOutside(true);	
		
		((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.electronic_gate, 0, 0, 0);

		((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));		

		((WebView) getDialog().findViewById(R.id.electronic_gate_details__info)).loadDataWithBaseURL(null,
				"-",
				"text/html", "UTF-8", null);
		
		getDialog().findViewById(R.id.electronic_gate_details__info).setBackgroundColor(Color.TRANSPARENT);
		// In dual pane mode the map button is shown only when opened from the home or bookmarks screen
		if (!hasTwoPanes || callerClassName != null
				&& (callerClassName.equalsIgnoreCase(BookmarksHome.class.getName()) || callerClassName.equalsIgnoreCase(Home.class.getName()))) {
			// Since && binds tighter than ||, a single-pane screen always shows this button.
			ImageView mapBt = (ImageView) getDialog().findViewById(R.id.electronic_gate_details__map);
			mapBt.setVisibility(View.VISIBLE);
			mapBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The selection and the cache entry are written before the map activity
						// starts. Any exception is printed and swallowed, so a failed launch
						// leaves no other trace.
						AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(poi.getLocation(), poi.getName());
						MapDataCache.getInstance().poiExtras.current = poi;
						Intent i = new Intent(getActivity(), NorriZaMapActivity.class);
						NorriZaDetailsFragment.this.startActivity(i);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});			
		}

		// The report button needs both the city's UserNotificationInsert service and id 7 in
		// IdFilter, the same id passed as the service id below. detailsView is already set here
		// because onCreateView runs before onActivityCreated.
		if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("UserNotificationInsert") != null && IdFilter.contains(7)) {
			detailsView.findViewById(R.id.electronic_gate_details__usernotification).setVisibility(View.VISIBLE);
			detailsView.findViewById(R.id.electronic_gate_details__usernotification).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserNotificationDialog dialogFragment = new UserNotificationDialog();
					Bundle bundle = new Bundle();
			        bundle.putInt("USER_NOTIFICATION_SERVICE_ID", 7);
			        bundle.putString("USER_NOTIFICATION_OBJECT_ID", poi.getId());
			        bundle.putString("USER_NOTIFICATION_OBJECT_NAME", poi.getName());
			        dialogFragment.setArguments(bundle);
			        dialogFragment.show(getActivity().getSupportFragmentManager(), NorriZaDetailsFragment.class.getName());			
				}
			});
		}	
	}

	/**
	 * Returns a fragment with no arguments; the POI still comes from the cache.
	 */
	public static NorriZaDetailsFragment newInstance() {
		NorriZaDetailsFragment f = new NorriZaDetailsFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in detailsView for the lookups in onActivityCreated. attachToRoot is false because
		// the fragment framework adds the view itself.
		detailsView = inflater.inflate(R.layout.electronic_gate_details, container, false);
		return detailsView;
	}
}
