package it.zalledor.free2move.business.vms;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Vms.
 */
public class Vms extends BaseGeoPOI  implements Comparable<Vms> {

    /**
     * Whitespace runs are collapsed when read from JSON, e.g. "Via  Roma\n 1" becomes "Via Roma
     * 1".
     */
    public String name;
    public String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The sign's message is its "t" text, held in type. */
    public String getMessage() {
        return getType();
    }

    public void setMessage(String message) {
        setType(message);
    }

    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        super.readFromJson(jsonObject);
        // Every run of spaces, tabs or newlines in "n" becomes a single space. Throws
        // JSONException if "n" or "t" is missing.
        this.name = jsonObject.getString("n").replaceAll("\\s+"," ");
        this.type = jsonObject.getString("t");
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match super.readFromParcel followed by readFromParcel: the base fields,
        // then name, then type.
        out.writeString(id);
        out.writeDouble(location.latitude);
        out.writeDouble(location.longitude);
        out.writeDouble(distance);
        out.writeString(name);
        out.writeString(type);
    }

    /**
     * Instantiates a new vms.
     */
    public Vms() {
        super();
    }

    /**
     * Parcelable setters.
     *
     * @param in the in
     */
    public Vms(Parcel in) {
        super(in);
    }

    /**
     * Instantiates a new vms.
     *
     * @param id the id
     * @param location the location
     * @param name the name
     */
    public Vms(String id, LatLng location, String name) {
        // The type is not set here and stays null until setType is called.
        super(id, location);
        this.name = name;
    }

    /**
     * Instantiates a new vms from a JSONObject containing all vms attributes into corresponding fields.
     *
     * @param jsonObject the json object
     * @throws JSONException the jSON exception
     */
    public Vms(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    /**
     * Parses a json list and returns a list of vms without starting any thread.
     *
     * @param jsonListString the json list string
     * @return the array list
     * @throws JSONException the jSON exception
     */
    public static ArrayList<Vms> parseList(String jsonListString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonListString);
        ArrayList<Vms> items = new ArrayList<Vms>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Vms item = new Vms(jsonObject);
            items.add(item);
        }
        return items;
    }

    /**
     * Parses the paged list.
     *
     * @param jsonSuperList the json super list
     * @return the pair<vms list>
     * @throws JSONException the jSON exception
     */
    public static Pair<Integer, ArrayList<Vms>> parsePagedList(String jsonSuperList) throws JSONException {
        // A null or empty string gives a count of -1 and an empty list. A missing "c" key gives a
        // count of 0 instead.
        if (jsonSuperList != null && !jsonSuperList.equals("")) {
            JSONObject json = new JSONObject(jsonSuperList);
            Integer count = json.optInt("c", 0);
            JSONArray jsonArray = json.optJSONArray("objs");
            ArrayList<Vms> items = new ArrayList<Vms>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Vms item = new Vms(jsonObject);
                items.add(item);
            }
            return new Pair<Integer, ArrayList<Vms>>(count, items);
        }
        return new Pair<Integer, ArrayList<Vms>>(-1, new ArrayList<Vms>());
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Vms arg0) {
        // When either item's distance is non-zero, items sort by distance in descending order
        // because arg0 is compared against this. For example, 200 comes before 100, and equal
        // distances fall back to name order.
        if (getDistance() != 0 || arg0.getDistance() != 0) {
            int cmp = ((Double)arg0.getDistance()).compareTo((Double)getDistance());
            if (cmp == 0) {
                return getName().compareTo(arg0.getName());
            }
            return cmp;
        } else {
            // When both distances are exactly 0, only names are compared, in ascending order.
            // getName() must not be null on either side.
            return getName().compareTo(arg0.getName());
        }
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     * Parcelable Object creator used by the Parcelable framework
     * @see android.os.Parcelable
     */
    public static final Parcelable.Creator<Vms> CREATOR = new Parcelable.Creator() {
        public Vms createFromParcel(Parcel in) {
            return new Vms(in);
        }
        public Vms[] newArray(int size) {
            return new Vms[size];
        }
    };


    /* (non-Javadoc)
     * @see it.zalledor.free2move.business.BaseGeoPOI#readFromParcel(android.os.Parcel)
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        name = in.readString();
        type = in.readString();
    }
}
