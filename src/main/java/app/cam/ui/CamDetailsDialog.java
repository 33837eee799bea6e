/*
 * Shows the cam held in MapDataCache.cams.current as a dialog. The title carries the cam's name
 * and icon, and its image is downloaded in the background with a loading view and a not-available
 * fallback. There is a refresh button and, depending on city settings and the caller, buttons to
 * open the cam on the map and to bookmark it. The cam is read from the shared cache in
 * onActivityCreated, so callers set cams.current before showing the dialog. Only one ImageLoadTask
 * is held at a time; it is cancelled before each reload and when the fragment is destroyed.
 */
package app.cam.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.AddressUtils;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.database.DatabaseHelper;
import app.map.AppState;
import app.map.DialogTitleFragment;
import app.request.cam.ImageLoadTask;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.free2move.cam.CamMapActivity;
import it.zalledor.temporealeataf.R;

import java.util.Locale;

/**
 * Fragment that shows details about a {@link Cam}.
 */
public class CamDetailsDialog extends DialogTitleFragment {

    /** Cam. */
    public Cam cam;
    /** The task in charge of downloading the camera image asynchronously. */
    public ImageLoadTask imageLoader = null;
    /** Root view of this dialog. */
    public View rootView = null;
    /** Helper used to bookmark the cam. */
    public BookmarkDialog bookmarkManager;
	/**
	 * Starts true and is replaced only when the current city's PagedCams source has a Bookmarks
	 * parameter; together with callingActivity it decides whether the bookmark button appears.
	 */
	public boolean bookmarked = true;
    /**
     * Set from the CALLING_ACTIVITY argument when present. Any non-null value hides the bookmark
     * button, and the Home and BookmarksHome callers also hide the map button on two-pane layouts.
     */
    public String callingActivity = null;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that the image loader callbacks, which run later, can find the loading, image
        // and not-available views.
        rootView = inflater.inflate(R.layout.cam_details, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (imageLoader != null) {
            imageLoader.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null cams.current fails on the next line, since getName is called on it.
        cam= MapDataCache.getInstance().cams.current;

        getDialog().setTitle(cam.getName());
        getDialog().setCanceledOnTouchOutside(true);

        // android.R.id.title is the dialog's own title view; it receives the cam icon on its left
        // and then the padding from resources.
        TextView titleView = (TextView) getDialog().findViewById(android.R.id.title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cam, 0, 0, 0);

        TextView title = (TextView) getDialog().findViewById(android.R.id.title);
        title.setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));

        loadCamImage();

        // Created here so the bookmark click listener below has a manager to add the bookmark
        // through.
        bookmarkManager = new BookmarkDialog(getActivity());
        // Refresh.
        final ImageView refresh = (ImageView) getDialog().findViewById(R.id.cam_details__refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    refresh(CamDetailsDialog.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
     // Bookmarks enabled
        if (AppState.getInstance(getActivity()).getCurrentCity().findSource("PagedCams").findParam("Bookmarks") != null)
        {
       	 // Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" enables
       	 // bookmarking and "yes" disables it.
       	 bookmarked = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().findSource("PagedCams").findParam("Bookmarks").value);
        }
        
        // Arguments may be absent, as when the dialog is created without any, which leaves
        // callingActivity null.
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.getString("CALLING_ACTIVITY") != null)
        {
        	callingActivity = arguments.getString("CALLING_ACTIVITY");
        }
     // Show on map enabled
        if (!(hasTwoPanes && (callingActivity != null && (callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || callingActivity.equalsIgnoreCase(Home.class.getName())))))
        {
	        final ImageView map = (ImageView) getDialog().findViewById(R.id.cam_details__map);
	        map.setVisibility(View.VISIBLE);
	        map.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	                try {

	                    // The cam's position and name become AppState.selectedPoi, and the cam is
	                    // stored again as cams.current before CamMapActivity is started.
	                    AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(cam.getLocation(), cam.getName());
	                    MapDataCache.getInstance().cams.current = cam;

	                    Intent i = new Intent(getActivity(), CamMapActivity.class);

	                    startActivity(i);

	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });
        }
        
        
        // The bookmark button appears only when bookmarking is enabled and no calling activity was
        // passed.
        if (bookmarked && callingActivity == null)
        {// Bookmarks.
       	 final ImageView bookmarks1 = (ImageView) getDialog().findViewById(R.id.cam_details__bookmarks);
       	 bookmarks1.setVisibility(View.VISIBLE);
       	 
                Cursor c = null;
                boolean exists = false;
                DatabaseHelper dbHelper = null;
                try {
                    dbHelper = new DatabaseHelper(getActivity());

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String ID = cam.getId();
                    

                    // Looks up the CamBookmarks row whose _id equals the cam id; one or more rows
                    // mean the cam is already bookmarked.
                    c = db.query(true, "CamBookmarks", new String[] {
                            "_id", "DisplayName", "Latitude","Longitude", "Url"
                    }, String.format(Locale.US, "%s=?", "_id"), new String[] {
                        ID
                    }, null, null, null, null);
                    exists = c.getCount() != 0;
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        getClass().getName();
                        e.getMessage();
                    }

                    // Any failure in opening or querying the database is treated as not
                    // bookmarked, so the button stays clickable.
                    exists = false;
                } finally {
                    if (c != null) {
                        c.close();
                    }

                    dbHelper.close();
                }
       	 
                // An existing bookmark greys the button and leaves it without a click listener, so
                // the same cam cannot be added again from here.
                if (exists) {
                    bookmarks1.setColorFilter(Color.GRAY);
                } else {
                	bookmarks1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                bookmarkManager.addBookmark(cam.getId(), cam
                                        .getName(), cam.getUrl(), cam.getLocation());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
        }
    }

    /**
     * Load the image of the current cam.
     */
    public final void loadCamImage() {
        // Cancels any earlier download so that imageLoader holds just the task started here.
        if (imageLoader != null) {
            imageLoader.cancel(true);
        }

        imageLoader = new ImageLoadTask(getActivity()) {
            @Override
            public void showLoading() {
                // Each view is looked up and null-checked, so a layout lacking one of them is
                // skipped instead of failing.
                if ((LinearLayout) rootView.findViewById(R.id.cam_details__loading) != null) {
                    ((LinearLayout) rootView.findViewById(R.id.cam_details__loading)).setVisibility(View.VISIBLE);
                }

                if ((ImageView) rootView.findViewById(R.id.cam_details__cam_imgview) != null) {
                    ((ImageView) rootView.findViewById(R.id.cam_details__cam_imgview)).setVisibility(View.GONE);
                }
            };

            @Override
            public void onPostExecute(Drawable image) {
                Drawable drawable = (Drawable) image;

                if ((LinearLayout) rootView.findViewById(R.id.cam_details__loading) != null) {
                    ((LinearLayout) rootView.findViewById(R.id.cam_details__loading))
                            .setVisibility(View.GONE);
                }
                if ((ImageView) rootView.findViewById(R.id.cam_details__cam_imgview) != null) {
                    ((ImageView) rootView.findViewById(R.id.cam_details__cam_imgview))
                            .setVisibility(View.VISIBLE);
                }

                TextView noImage = (TextView) rootView.findViewById(R.id.cam_details__image_not_available);

                // A null drawable shows the not-available text; otherwise the image is scaled to
                // the root view and the text is hidden.
                if (drawable != null) {
                    BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), AddressUtils
                            .scaleDrawableToView(drawable, rootView));

                    ((ImageView) rootView.findViewById(R.id.cam_details__cam_imgview))
                            .setImageDrawable(resizedDrawable);
                    noImage.setVisibility(View.GONE);
                } else {
                    noImage.setVisibility(View.VISIBLE);
                }
            }
        };

        // The URL is assigned before execute so the task fetches this cam's image.
        imageLoader.url = cam.getUrl();
        imageLoader.execute();
    }
    
    /**
     * Static entry point used by the refresh button; it simply reloads the image.
     */
    public static void refresh(CamDetailsDialog dialog) {
        dialog.loadCamImage();
    };
    
}
