package it.zalledor.free2move.business.traffic;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Traffic.
 */
public class Traffic extends BaseGeoPOI {

    /**
     * Read from the JSON key "desc" and written to the parcel after the base fields.
     */
    public String description;
    /**
     * Read from the JSON key "ty"; it is parcelled as an int right after the description.
     */
    public int type;

    public String getDescription() {
        return description;
    }
    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match what super.readFromParcel and readFromParcel read back:
        // the base fields first, then description, then type.
        out.writeString(id);
        out.writeDouble(location.latitude);
        out.writeDouble(location.longitude);
        out.writeDouble(distance);
        out.writeString(description);
        out.writeInt(type);
    }

    /**
     * Instantiates a new traffic.
     */
    public Traffic() {
        super();
    }

    /**
     * Parcelable specific Constructor.
     *
     * @param in the in
     */
    public Traffic(Parcel in) {
        // Only the base-class constructor runs here; description and type are filled only if
        // readFromParcel is reached.
        super(in);
    }

    /**
     * Instantiates a new traffic from a JSONObject containing all Traffic attributes into corresponding fields.
     *
     * @param jsonObject the json object
     * @throws JSONException the jSON exception
     */
    public Traffic(JSONObject jsonObject) throws JSONException {
        // Fields are filled through readFromJson. A missing "desc", "ty" or "n" key makes that
        // throw JSONException.
        super(jsonObject);
    }

    /**
     * Parses a json list and returns a list of traffic without starting any thread.
     *
     * @param jsonListString the json list string
     * @return the array list
     * @throws JSONException the jSON exception
     */
    public static ArrayList<Traffic> parseList(String jsonListString) throws JSONException {
        // Throws JSONException if the string is not a JSON array or any element is not an object.
        JSONArray jsonArray = new JSONArray(jsonListString);
        ArrayList<Traffic> items = new ArrayList<Traffic>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Traffic item = new Traffic(jsonObject);
            items.add(item);
        }
        return items;
    }

    /**
     * Parses the paged list.
     *
     * @param jsonSuperList the json super list
     * @return the pair<traffic list>
     * @throws JSONException the jSON exception
     */
    public static Pair<Integer, ArrayList<Traffic>> parsePagedList(String jsonSuperList) throws JSONException {
        // A null or empty string gives a count of -1 and an empty list. This tells "no response"
        // apart from a response with no "c" key, whose count defaults to 0.
        if (jsonSuperList != null && !jsonSuperList.equals("")) {
            JSONObject json = new JSONObject(jsonSuperList);
            Integer count = json.optInt("c", 0);
            JSONArray jsonArray = json.optJSONArray("objs");
            ArrayList<Traffic> items = new ArrayList<Traffic>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Traffic item = new Traffic(jsonObject);
                items.add(item);
            }
            return new Pair<Integer, ArrayList<Traffic>>(count, items);
        }
        return new Pair<Integer, ArrayList<Traffic>>(-1, new ArrayList<Traffic>());
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     * Parcelable Object creator used by the Parcelable framework
     * @see android.os.Parcelable
     */
    public static final Parcelable.Creator<Traffic> CREATOR = new Parcelable.Creator() {
        public Traffic createFromParcel(Parcel in) {
            return new Traffic(in);
        }
        public Traffic[] newArray(int size) {
            return new Traffic[size];
        }
    };

    /* (non-Javadoc)
     * @see it.zalledor.free2move.business.BaseGeoPOI#readFromParcel(android.os.Parcel)
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        description = in.readString();
        type = in.readInt();
    }

    /* (non-Javadoc)
     * @see it.zalledor.free2move.business.BaseGeoPOI#readFromJson(org.json.JSONObject)
     */
    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        // The id from "n" is assigned after the superclass has read its fields, so it replaces any
        // id set there.
        super.readFromJson(jsonObject);
        description =  jsonObject.getString("desc");
        this.type = jsonObject.getInt("ty");
        this.id = jsonObject.getString("n");
    }
}
