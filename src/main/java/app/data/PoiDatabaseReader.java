/*
 * Reads and deletes bookmarked POIs stored in the local database through PoiBookmarkAdapter. Each
 * call opens its own adapter, kept in dbHelper, and closes the database when done, so calls do not
 * depend on each other. loadPois turns the rows within the current city's bounds into POI objects
 * of the class its type code names.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.database.PoiBookmarkAdapter;

import it.zalledor.free2move.business.BaseGeoPOI;
import it.zalledor.free2move.business.BasePOI;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.business.vms.Vms;

import java.util.ArrayList;

public class PoiDatabaseReader {


    /**
     * Replaced on every refresh or loadPois call; close acts only on the latest one.
     */
    public PoiBookmarkAdapter dbHelper;
    public Context context;
    public Cursor cursor;

    public PoiDatabaseReader(Context appContext) {
        this.context = appContext;
    }



    /**
     * Close db open connection
     */
   public void close() {
       // Does nothing before the first refresh or loadPois call, since dbHelper is still null.
       if (this.dbHelper!=null){
           this.dbHelper.database.close();
       }
   }

    /**
     * Deletes pois of the given type from the db
     * @param tableName
     */
    public void refresh(String tableName, int poiType){
        // Errors are swallowed, and the finally block closes the database whether or not the
        // delete ran.
        try{
            this.dbHelper = new PoiBookmarkAdapter(this.context);
            this.dbHelper.open();
            this.dbHelper.deletePoi(tableName, poiType);
        }catch(Exception ex){
            getClass().getName();
            ex.getMessage();
        }finally{
            if(this.dbHelper!=null) this.dbHelper.database.close();
        }
    }

    public  ArrayList<BasePOI>  loadPois(int type) {
        ArrayList<BasePOI> markers = new ArrayList<BasePOI>();
        try{
            this.dbHelper = new PoiBookmarkAdapter(this.context);
            dbHelper.open();
            // The query is passed the current city's bounds as AppState reports them.
            this.cursor = dbHelper.queryPoisInBounds(type, AppState.getInstance(context).getCurrentCity().bounds);
            cursor.moveToFirst();
            BaseGeoPOI poi = null;
            while(cursor.isAfterLast() == false)
            {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("DisplayName"));
                double lat = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                double lng = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                // The type code picks the class: 0 gives StopPoint, 1 and 8 give Park, 5 gives
                // Vms, and 108, 139 and 140 give GenericGeoPOI. The code is fixed for the whole
                // loop, so any other code adds null for each row.
                switch (type){
                    case 0 :
                        poi = new StopPoint(id, new  LatLng(lat, lng), name);
                        break;
                    case 1 :
                        poi = new Park(id, new LatLng(lat, lng), name);
                        break;
                    case 5 :
                        poi = new Vms(id, new LatLng(lat,lng), name);
                        break;
                    case 8 :
                        poi = new Park(id, new LatLng(lat, lng), name);
                        break;
                    case 108 :
                        poi = new GenericGeoPOI(id, new LatLng(lat,lng), name);
                        break;
                    case 139 :
                        poi = new GenericGeoPOI(id, new LatLng(lat,lng), name);
                        break;
                    case 140 :
                        poi = new GenericGeoPOI(id, new LatLng(lat,lng), name);
                        break;
                }
                markers.add(poi);
                cursor.moveToNext();
            }
        }catch(Exception ex){
            getClass().getName();
            ex.getMessage();
            ex.printStackTrace();
        }finally{
            // On an exception the list built so far is returned; the cursor and the database are
            // closed either way.
            if(cursor!=null) cursor.close();
            this.close();
        }
        return markers;
    }
}
