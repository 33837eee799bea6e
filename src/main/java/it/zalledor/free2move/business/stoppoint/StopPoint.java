/*
 * Models a transit stop at a geographic location, with its name, a type code, a last-update time,
 * the lines serving it, its schedules and linked URL details. JSON parsing fills the stop itself
 * and then hands the nested arrays to Line, Schedule and UrlDetail. The Parcel form writes the
 * base location part, then the same children as typed lists. compareTo defines a sort order for
 * lists of stops, and the static helpers parse single objects, arrays and paged results.
 */
package it.zalledor.free2move.business.stoppoint;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.data.AddressUtils;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopPoint extends BaseGeoPOI implements Comparable<StopPoint> {

  public static final Parcelable.Creator<StopPoint> CREATOR = new Parcelable.Creator<StopPoint>() {
    @Override
    public StopPoint createFromParcel(Parcel source) {
      return new StopPoint(source);
    }

    @Override
    public StopPoint[] newArray(int size) {
      return new StopPoint[size];
    }
  };
  public String name;
  public int type;
  public Date lastUpdate;
  public ArrayList<Line> lines;
  public ArrayList<Schedule> schedules;
  public ArrayList<UrlDetail> urlDetails;


  public StopPoint() {
    super();
  }

  public StopPoint(Parcel parcel) {
    super(parcel);
  }

  /**
   * Builds a stop from known values without JSON. Lines, schedules and URL details stay null.
   */
  public StopPoint(String id, LatLng location, String name) {
    super(id, location);
    this.name = name;

  }

  public StopPoint(JSONObject jObj) throws JSONException {
    super(jObj);
  }

  /**
   * A null array returns null, so a RouteLine whose "s" is not an array keeps null stops.
   */
  public static ArrayList<StopPoint> parseList(JSONArray stopPointsArr) throws JSONException {
    ArrayList<StopPoint> rv = null;
    if (stopPointsArr != null) {
      rv = new ArrayList<>();
      for (int i = 0; i < stopPointsArr.length(); i++) {
        JSONObject jObj = stopPointsArr.getJSONObject(i);
        rv.add(new StopPoint(jObj));
      }
    }
    return rv;
  }

  public static ArrayList<StopPoint> parseJsonList(String jArray) throws JSONException {
    JSONArray objects = new JSONArray(jArray);

    ArrayList<StopPoint> rv = new ArrayList<>();
    for (int i = 0; i < objects.length(); i++) {
      JSONObject jObj = objects.getJSONObject(i);
      rv.add(new StopPoint(jObj));
    }

    return rv;
  }

  public static StopPoint parseSingle(String jObj) throws JSONException {
    JSONObject jsonObject = new JSONObject(jObj);
    return new StopPoint(jsonObject);
  }

  /**
   * Null or empty text gives (-1, empty list); otherwise the result is ("c" or 0, the stops parsed
   * from "objs").
   */
  public static Pair<Integer,
      ArrayList<StopPoint>> parsePage(String jObjList) throws JSONException {
    ArrayList<StopPoint> rv;
    Pair<Integer, ArrayList<StopPoint>> rvPage;

    if (jObjList != null && !jObjList.equals("")) {
      JSONObject page = new JSONObject(jObjList);
      Integer countValue = page.optInt("c", 0);

      JSONArray objArr;
      objArr = page.optJSONArray("objs");
      rv = new ArrayList<>();
      for (int i = 0; objArr != null && i < objArr.length(); i++) {
        JSONObject jObj = objArr.getJSONObject(i);
        rv.add(new StopPoint(jObj));
      }
      rvPage = new Pair<>(countValue, rv);
    } else {
      rv = new ArrayList<>();
      rvPage = new Pair<>(-1, rv);
    }
    return rvPage;
  }

  /**
   * If both stops' distances are 0.0, stops compare by name alone.
   */
  @Override
  public int compareTo(StopPoint o) {
    // Distances sort in descending order because the other stop's distance is compared against
    // this one's. For example, this stop at 100 and o at 250 gives 1, so the stop at 250 comes
    // first. Equal distances fall back to name order.
    if (getDistance() != 0.0 || o.getDistance() != 0.0) {
      int compare = Double.valueOf(o.getDistance()).compareTo(this.getDistance());
      return (compare == 0 ? this.getName().compareTo(o.getName()) : compare);
    }
    return this.getName().compareTo(o.getName());
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    this.name = source.readString();
    // lines and schedules are created on demand because readTypedList fills an existing list.
    if (this.lines == null) {
      this.lines = new ArrayList<>();
    }
    source.readTypedList(this.lines, Line.CREATOR);
    if (this.schedules == null) {
      this.schedules = new ArrayList<>();
    }
    source.readTypedList(this.schedules, Schedule.CREATOR);
    this.type = source.readInt();
    this.lastUpdate = (Date) source.readSerializable();
    // createTypedArrayList builds a new list rather than filling one, and it returns null when a
    // null list was written.
    this.urlDetails = source.createTypedArrayList(UrlDetail.CREATOR);
  }

  public void setSchedules(ArrayList<Schedule> schedules) {
    this.schedules = schedules;
  }

  public void setLastUpdate(Date lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  @Override
  public void readFromJson(JSONObject poiObj) throws JSONException {
    super.readFromJson(poiObj);

    // Runs of whitespace in the name collapse to a single space, so "Main\n  Street" becomes "Main
    // Street". "n" is required.
    this.name = poiObj.getString("n").replaceAll("\\s+", " ");
    // A missing "l", "s" or "uds" array gives a null list, and a missing "t" gives type 8.
    this.lines = Line.parseList(poiObj.optJSONArray("l"));
    this.schedules = Schedule.parseList(poiObj.optJSONArray("s"));
    this.urlDetails = UrlDetail.parseList(poiObj.optJSONArray("uds"));
    this.type = poiObj.optInt("t", 8);
    // has is true even when the value is an explicit null, unlike isNull, so "lu" is read whenever
    // the key exists. Without the key, lastUpdate keeps its previous value.
    if (poiObj.has("lu")) {
      this.lastUpdate = AddressUtils.dateFromMillis(poiObj.optLong("lu"));
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  /**
   * The stop's code is its id: SingleStop takes either as the stop to fetch.
   */
  public String getCode() {
    return this.id;
  }

  public int getType() {
    return this.type;
  }

  public Date getLastUpdate() {
    return lastUpdate;
  }

  public ArrayList<Line> getLines() {
    return this.lines;
  }

  public ArrayList<Schedule> getSchedules() {
    return this.schedules;
  }

  public ArrayList<UrlDetail> getUrlDetails() {
    return this.urlDetails;
  }

  /**
   * Order must mirror readFromParcel: base-class part, name, lines, schedules, type, last update,
   * URL details.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeDouble(this.location.latitude);
    dest.writeDouble(this.location.longitude);
    // The distance is parceled, so compareTo orders a restored stop the same way as the original.
    dest.writeDouble(this.distance);
    dest.writeString(this.name);
    dest.writeTypedList(this.lines);
    dest.writeTypedList(this.schedules);
    dest.writeInt(this.type);
    dest.writeSerializable(this.lastUpdate);
    dest.writeTypedList(this.urlDetails);
  }
}
