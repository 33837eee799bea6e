/*
 * Holds a news item with title, category, author and start date. Items are parsed from a paged
 * JSON object, passed through a Parcel and ordered by id.
 */
package it.zalledor.free2move.business.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.data.AddressUtils;

import it.zalledor.free2move.business.BasePOI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends BasePOI  implements Comparable<News> {
    public String title;
    public String category;
    public String author;
    public Date startDate;

    public News() {
        super();
    }

    public News(JSONObject jobj) throws JSONException {
        // Only readFromJson fills this instance; the base class gets its no-argument constructor.
        readFromJson(jobj);
    }

    /**
     * Null or empty text gives -1 and an empty list. A missing c gives 0, and a missing objs gives
     * no items.
     */
    public static Pair<Integer, ArrayList<News>> parsePage(String json) throws JSONException {
        if (json == null || json.equals(""))
            return new Pair<Integer, ArrayList<News>>(-1, new ArrayList<News>());

        JSONObject root = new JSONObject(json);
        Integer c = root.optInt("c", 0);
        JSONArray jarray = root.optJSONArray("objs");
        ArrayList<News> objfirts = new ArrayList<News>();
        for(int i = 0; jarray != null && i<jarray.length(); i++){
            JSONObject jobj = jarray.getJSONObject(i);
            objfirts.add(new News(jobj));
        }

        return new Pair<Integer, ArrayList<News>>(c, objfirts);
    }

    /**
     * id goes first because readFromParcel reads the base part through super.readFromParcel before
     * title. writeValue lets a null startDate survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.title);
        out.writeString(this.category);
        out.writeString(this.author);
        out.writeValue(this.startDate);
    }
    public static final Parcelable.Creator<News> CREATOR
            = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };
    public News(Parcel in) {
        super(in);
    }

    /**
     * Ids are compared as strings, so "10" sorts before "9".
     */
    @Override
    public int compareTo(News another) {
        return this.getId().compareTo(another.getId());
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.title = in.readString();
        this.category = in.readString();
        this.author = in.readString();
        this.startDate = (Date)in.readValue(Date.class.getClassLoader());
    }

    /**
     * t and start are required and throw JSONException when missing. Through optString, a missing
     * c or a gives an empty string rather than null.
     */
    @Override
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("id"))
            this.id = jsonObject.getString("id");
        this.title = jsonObject.getString("t").replaceAll("\\s+", " ");
        this.category = jsonObject.optString("c").replaceAll("\\s+", " ");
        this.author = jsonObject.optString("a").replaceAll("\\s+", " ");
        this.startDate = AddressUtils.parseDate(jsonObject.getString("start"));
    }

    public String getTitle() {
        return title;
    }
    public String getAuthor() {
        return author;
    }
    public String getCategory() {
        return category;
    }
    public Date getStartDate() {
        return startDate;
    }
}
