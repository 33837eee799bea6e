/*
 * Shows a dialog for the item held in MapDataCache vms.current, with its name as the title and its
 * message as the body. onCreateView inflates and keeps the root view, and onActivityCreated then
 * reads from it to fill the message and wire the buttons. Refresh fetches the item again from the
 * city's SingleVms service and copies the new message back. The map button hands the item to
 * VmsMapActivity through shared state. The bookmark button is active only when no bookmark with
 * this id and type code exists yet.
 */
package app.vms.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.map.task.vms.VmsTask;
import app.database.PoiBookmarkAdapter;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.free2move.vms.VmsMapActivity;
import it.zalledor.temporealeataf.R;

public class VmsDetailsDialog extends DialogTitleFragment {
	
	/**
	 * Set only in onCreateView. onActivityCreated and updateMessage both look up views through it,
	 * so it must be non-null by then.
	 */
	public View rootView;
	public Vms vms;
	public BookmarkDialogs bookmarks;
	public VmsTask detailsTask = null;
	/**
	 * Defaults to true and is overridden by the PagedVms service's Bookmarks parameter when one is
	 * configured.
	 */
	public boolean showBookmarks = true;
	/**
	 * Class name from the CALLING_ACTIVITY argument. It stays null when the dialog is opened
	 * without it, and that is the only case in which the bookmark button is shown.
	 */
	public String callingActivity = null;
	
	public VmsDetailsDialog(){
		this.rootView = null;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		// The item comes from the shared cache and not from the arguments, so callers must set
		// vms.current before showing the dialog.
		vms = MapDataCache.getInstance().vms.current;	
		
		getDialog().setTitle(vms.getName());
		getDialog().setCanceledOnTouchOutside(true);
		((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.vms, 0, 0, 0);
	    ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));
		
    	((TextView)rootView.findViewById(R.id.vms_details__message)).setText(vms.getMessage());
    	
    	// The selection callback is empty because this dialog only adds bookmarks through
    	// showAddBookmarkDialog.
    	bookmarks = new BookmarkDialogs(getActivity()){

			@Override
			public void onPlaceSelected(String name, LatLng location, int option) {
				
				
			}
		};	
		
		ImageView refreshButton = (ImageView) getDialog().findViewById(R.id.vms_details__refresh);
		
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View refresh) {
				try{
				// A new task is built on every click from the item's id and location, the city's
				// SingleVms endpoint, the POST flag and a time-bucketed hash of the configured
				// password. Any exception while building or starting it is only printed.
				detailsTask = new VmsTask(vms.getId(), vms.getLocation(), 
							AppState.getInstance(getActivity()).getCurrentCity().getService("SingleVms").url, 
							getResources().getBoolean(R.bool.parameters__use_post_method),
							app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
					
					@Override
					public void beforeFetch() {
						
						// Shows the loading row and hides the message while the fetch runs. The
						// null checks skip views that the layout does not contain.
						if((LinearLayout) rootView.findViewById(R.id.vms_details__loading) != null){
							((LinearLayout) rootView.findViewById(R.id.vms_details__loading)).setVisibility(View.VISIBLE);
						}
						if((TextView) rootView.findViewById(R.id.vms_details__message) != null){
							((TextView) rootView.findViewById(R.id.vms_details__message)).setVisibility(View.GONE);							
						}

						
					}
					
					@Override
					public void onPostExecute(Vms data){
					    Vms vms = (Vms) data;
					    
						// Reverses the visibility swap from beforeFetch once the response arrives.
						if((LinearLayout) rootView.findViewById(R.id.vms_details__loading) != null){
							((LinearLayout) rootView.findViewById(R.id.vms_details__loading)).setVisibility(View.GONE);
						}
						if((TextView) rootView.findViewById(R.id.vms_details__message) != null){
							((TextView) rootView.findViewById(R.id.vms_details__message)).setVisibility(View.VISIBLE);
						}
						
						// Copies only the message into the dialog's own item, so the title, id and
						// location stay as first shown.
						VmsDetailsDialog.this.vms.setMessage(vms.getMessage());
						updateMessage();
					}
				};
				detailsTask.execute();
				
				}catch(Exception ne){
					ne.printStackTrace();
				}				
			}
		});

		
		// Boolean.parseBoolean turns any value other than "true", in any case, into false, which
		// hides the bookmark button.
		if(AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms").getParameter("Bookmarks") != null){			
			this.showBookmarks = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms").getParameter("Bookmarks").value);
		}
	    if(args != null && args.getString("CALLING_ACTIVITY") != null){
	    	callingActivity= args.getString("CALLING_ACTIVITY");
	    }
		// The map button appears on single-pane layouts. On two-pane layouts it appears only when
		// the dialog was opened from BookmarksHome or Home, matched case-insensitively by class
		// name.
		if(!hasTwoPanes || (callingActivity != null && (callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || callingActivity.equalsIgnoreCase(Home.class.getName())))){				
		    ImageView mapButton = (ImageView) getDialog().findViewById(R.id.vms_details__map);	
		    mapButton.setVisibility(View.VISIBLE);
		    mapButton.setOnClickListener( new View.OnClickListener() {

		        @Override
		        public void onClick(View view) {
		        	try{
		        		// The intent carries no extras, so the item reaches the map screen only
		        		// through these two shared fields.
		        		AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(vms.getLocation(), vms.getName());
		        		MapDataCache.getInstance().vms.current = vms;
		        		Intent intent = new Intent(getActivity(), VmsMapActivity.class);
		                VmsDetailsDialog.this.startActivity(intent);
		        	}catch (Exception e){
		        		e.printStackTrace();
		        	}
		        }

		    });	
		}
		
		if(showBookmarks && callingActivity == null){
			ImageView bookmarkButton = (ImageView) getDialog().findViewById(R.id.vms_details__bookmarks);					
		    bookmarkButton.setVisibility(View.VISIBLE);		    
			
			final PoiBookmarkAdapter dbAdapter = new PoiBookmarkAdapter(getActivity());
			boolean exist = false;
			/* Check if PoiBookmark exist */
		    Cursor cursor = null;
		    		
		    try {
			    	dbAdapter.open();
			        // Looks for an existing bookmark using the item's id and the same type code,
			        // 5, that the add dialog below uses.
			        cursor = dbAdapter.fetchPoi(vms.getId(), 5);
			        if(cursor.getCount() != 0){
			        	exist = true;
			        }
			        
		    }catch (Exception ne) {	
		    	if(ne.getMessage() != null){
					this.getClass().getName();
					ne.getMessage();
					}
		    }finally{
		    	// The cursor and database helper are closed whether or not the lookup failed. A
		    	// failed lookup leaves exist false, so the add listener is still installed.
		    	if(cursor != null)
		    		cursor.close();
		    	dbAdapter.dbHelper.close();
		    }
			// An existing bookmark only greys the button and installs no click listener, so the
			// same item cannot be added twice from here.
			if(exist){
				bookmarkButton.setColorFilter(Color.GRAY);
			}else{
			
				bookmarkButton.setOnClickListener( new View.OnClickListener() {

			        @Override
			        public void onClick(View view) {
				        	try{
				        		bookmarks.showAddBookmarkDialog(vms.getId(), vms.getName(), 5, vms.getLocation());			        		
				        	}catch (Exception e){
				        		e.printStackTrace();
				        	}
			        }

			    });	
			}
		}

	}
	
	/**
	 * Rewrites the message view from the dialog's item. The refresh callback calls it after
	 * copying in the fetched message.
	 */
	public final void updateMessage(){
		((TextView)rootView.findViewById(R.id.vms_details__message)).setText(vms.getMessage());
	}
	
    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Inflated without attaching, because the dialog adds the view to its window itself.
    	this.rootView = inflater.inflate(R.layout.vms_details, container, false);   	
    
        return rootView;
    }
}
