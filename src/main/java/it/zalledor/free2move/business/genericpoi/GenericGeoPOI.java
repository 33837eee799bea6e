/*
 * Models a map point with a name, description, link, address, numeric type and editorial text, on
 * top of the base geo point's id, location and distance. Items are read from server JSON by
 * readFromJson, either one at a time, from a bare array through parseList, or from a paged object
 * through parsePage. They travel between Android components as a Parcel and sort by distance, then
 * by name. writeToParcel and readFromParcel must keep the same field order.
 */
package it.zalledor.free2move.business.genericpoi;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericGeoPOI extends BaseGeoPOI implements Comparable<GenericGeoPOI> {
    public String name;
    public String description;
    public String url;
    public String address;
    /**
     * Stays 0 when the JSON has no t value or a null one.
     */
    public int type;
    public String editorial;

    public GenericGeoPOI() {
        super();
    }

    public GenericGeoPOI(JSONObject jobj) throws JSONException {
        super(jobj);
        readFromJson(jobj);
    }

    /**
     * The text must be a JSON array of objects. Non-array text or a non-object element throws
     * JSONException, and an empty array gives an empty list.
     */
    public static ArrayList<GenericGeoPOI> parseList(String json) throws JSONException {
        JSONArray jarray = new JSONArray(json);
        ArrayList<GenericGeoPOI> objfirts = new ArrayList<GenericGeoPOI>();
        for(int i = 0; i<jarray.length(); i++){
            JSONObject jobj = jarray.getJSONObject(i);
            objfirts.add(new GenericGeoPOI(jobj));
        }

        return objfirts;
    }

    /**
     * Pairs the page's c value with the parsed objs items. Null or empty text gives -1 and an
     * empty list. A missing c gives 0, and a missing objs gives an empty list, so {"c":12} yields
     * 12 with no items.
     */
    public static Pair<Integer, ArrayList<GenericGeoPOI>> parsePage(String json) throws JSONException {
        if (json == null || json.equals(""))
            return new Pair<Integer, ArrayList<GenericGeoPOI>>(-1, new ArrayList<GenericGeoPOI>());

        JSONObject root = new JSONObject(json);
        Integer c = root.optInt("c", 0);
        JSONArray jarray = root.optJSONArray("objs");
        ArrayList<GenericGeoPOI> objfirts = new ArrayList<GenericGeoPOI>();
        for(int i = 0; jarray != null && i<jarray.length(); i++){
            JSONObject jobj = jarray.getJSONObject(i);
            objfirts.add(new GenericGeoPOI(jobj));
        }

        return new Pair<Integer, ArrayList<GenericGeoPOI>>(c, objfirts);
    }

    public GenericGeoPOI(String id, LatLng latlng, String name) {
        super(id, latlng);
        this.name = name;
    }


    /**
     * Farther points come first. With distances 5.0 and 2.0, Double(5.0).compareTo(2.0) is
     * positive for the 2.0 point, so it sorts after the 5.0 one. Equal distances fall back to name
     * order.
     */
    @Override
    public int compareTo(GenericGeoPOI another) {
        int sgn = 0;

        // When both distances are zero, the order falls back to names alone.
        if (this.getDistance() != 0 || another.getDistance() != 0) {
            sgn = Double.valueOf(another.getDistance()).compareTo(this.getDistance());
            if (sgn == 0) {
                sgn = this.getName().compareTo(another.getName());
            }
        }
        else {
            sgn = this.getName().compareTo(another.getName());
        }
        return sgn;
    }
    /**
     * The base part (id, latitude, longitude, distance) goes first because readFromParcel reads it
     * through super.readFromParcel before name. Any new field must take the same position in both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeDouble(this.location.latitude);
        out.writeDouble(this.location.longitude);
        out.writeDouble(this.distance);
        out.writeString(this.name);
        out.writeString(this.description);
        out.writeString(this.url);
        out.writeString(this.address);
        out.writeInt(this.type);
        out.writeString(this.editorial);
    }
    public static final Parcelable.Creator<GenericGeoPOI> CREATOR
            = new Parcelable.Creator<GenericGeoPOI>() {
        public GenericGeoPOI createFromParcel(Parcel in) {
            return new GenericGeoPOI(in);
        }

        public GenericGeoPOI[] newArray(int size) {
            return new GenericGeoPOI[size];
        }
    };
    /**
     * Only the base constructor runs here; this class's own fields are read in the readFromParcel
     * override.
     */
    public GenericGeoPOI(Parcel in) {
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.name = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.address = in.readString();
        this.type = in.readInt();
        this.editorial = in.readString();
    }
    /**
     * Requires p, holding y as latitude and x as longitude, and n; a missing one throws
     * JSONException. The other keys are skipped when absent or null, which keeps whatever value
     * the field already held.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        JSONObject locObj = jsonObject.getJSONObject("p");
        this.location = new LatLng(
                locObj.getDouble("y"),
                locObj.getDouble("x"));
        if (!jsonObject.isNull("id"))
            this.id = jsonObject.getString("id");
        if (!jsonObject.isNull("d"))
            this.distance = jsonObject.getDouble("d");
        // Runs of whitespace collapse to one space, so "Via  Roma\n 3" becomes "Via Roma 3". The
        // same applies to ds, adr and ed.
        this.name = jsonObject.getString("n").replaceAll("\\s+", " ");
        if (!jsonObject.isNull("ds"))
            this.description = jsonObject.getString("ds").replaceAll("\\s+", " ");
        if (!jsonObject.isNull("u"))
            this.url = jsonObject.getString("u");
        if (!jsonObject.isNull("adr"))
            this.address = jsonObject.getString("adr").replaceAll("\\s+", " ");
        if (!jsonObject.isNull("t"))
            this.type = jsonObject.getInt("t");
        if (!jsonObject.isNull("ed"))
            this.editorial = jsonObject.getString("ed").replaceAll("\\s+", " ");
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setDescription(String desc) {
        description = desc;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }
    public String getName() {
        return name;
    }
    public int getType() {
        return type;
    }
    public String getAddress() {
        return address;
    }
    public String getUrl() {
        return url;
    }

}
