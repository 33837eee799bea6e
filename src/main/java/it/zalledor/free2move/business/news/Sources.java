/*
 * Represents a news source as an id with an optional name. Sources are parsed from a JSON array
 * and ordered by name, or by id when a name is missing. They travel through a Parcel that carries
 * only the id, and equality rests on the id as well.
 */
package it.zalledor.free2move.business.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sources implements Parcelable, Comparable<Sources> {
    public String id;
    public String name;

    public Sources() {
        super();
    }
    public Sources(JSONObject jobj) throws JSONException {
        readFromJson(jobj);
    }
    public Sources(String id) {
        this.id = id;
    }

    /**
     * Null text returns null, not an empty list. Any other text must be a JSON array of objects.
     */
    public static ArrayList<Sources> parseList(String json) throws JSONException {
        if (json == null)
            return null;

        JSONArray jarray = new JSONArray(json);
        ArrayList<Sources> objfirts = new ArrayList<Sources>();
        for(int i = 0; i<jarray.length(); i++){
            JSONObject jobj = jarray.getJSONObject(i);
            objfirts.add(new Sources(jobj));
        }

        return objfirts;
    }

    /**
     * Names decide only when both are non-empty; otherwise ids decide. So a named and an unnamed
     * source are ordered by id.
     */
    @Override
    public int compareTo(Sources another) {
        int sgn = 0;
        // When either source has no name, ids are compared instead of names.
        if (another.getName() == null || another.getName().isEmpty()
                || this.getName() == null || this.getName().isEmpty())
            sgn = this.getId().compareTo(another.getId());
        else
            sgn = this.getName().compareTo(another.getName());

        return sgn;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Equality uses id alone, the only field that survives a Parcel round trip.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            Sources other = (Sources)o;
            return this.id.equals(other.id);
        }
        else
            return false;
    }
    /**
     * Only id is written, so a source rebuilt from a Parcel has a null name, and compareTo falls
     * back to ids for it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
    }
    public static final Parcelable.Creator<Sources> CREATOR
            = new Parcelable.Creator<Sources>() {
        public Sources createFromParcel(Parcel in) {
            return new Sources(in);
        }

        public Sources[] newArray(int size) {
            return new Sources[size];
        }
    };
    public Sources(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
    }

    /**
     * Both keys are optional; an absent or null value leaves the field unchanged.
     */
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("id"))
            this.id = jsonObject.getString("id");
        if (!jsonObject.isNull("n"))
            this.name = jsonObject.getString("n").replaceAll("\\s+", " ");
    }

    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }

}
