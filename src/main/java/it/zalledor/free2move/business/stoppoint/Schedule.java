/*
 * Models a timed entry for a route: a label, route id, date, time string, recurring flag and, for
 * recurring entries, a detail link. Instances come from JSON through parseList, which RouteLine
 * and StopPoint call, or from a Parcel through CREATOR. A set of alias getters exposes the same
 * fields under other names.
 */
package it.zalledor.free2move.business.stoppoint;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.AddressUtils;

import it.zalledor.free2move.business.BasePOI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule extends BasePOI {

  public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
    @Override
    public Schedule createFromParcel(Parcel source) {
      return new Schedule(source);
    }

    @Override
    public Schedule[] newArray(int size) {
      return new Schedule[size];
    }
  };
  public String name;
  public String routeId;
  public Date date;
  public boolean recurring;
  public String time;
  public String detailLink;

  public Schedule() {
    super();
  }

  public Schedule(Parcel source) {
    super(source);
  }

  public Schedule(JSONObject jObj) throws JSONException {
    super(jObj);
  }

  /**
   * A null array returns null, so a missing "sc" or "s" leaves the caller's schedules null.
   */
  public static ArrayList<Schedule> parseList(JSONArray schedulesArr) throws JSONException {
    ArrayList<Schedule> rv = null;
    if (schedulesArr != null) {
      rv = new ArrayList<>();
      for (int i = 0; i < schedulesArr.length(); i++) {
        JSONObject jObj = schedulesArr.getJSONObject(i);
        rv.add(new Schedule(jObj));
      }
    }
    return rv;
  }

  @Override
  public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    this.name = source.readString();
    this.routeId = source.readString();
    // The date and the recurring flag go through readValue to match writeValue in writeToParcel.
    // The flag can be unboxed because writeValue always receives a boxed primitive boolean, never
    // null.
    this.date = (Date) source.readValue(Date.class.getClass().getClassLoader());
    this.recurring = (Boolean) source.readValue(Boolean.class.getClass().getClassLoader());
    this.time = source.readString();
    this.detailLink = source.readString();
  }

  @Override
  public void readFromJson(JSONObject poiObj) throws JSONException {
    super.readFromJson(poiObj);
    // "n", "rid", "d", "t" and "r" are all required. "d" is read as a long, and "t" is trimmed, so
    // " 08:15 " is stored as "08:15".
    this.name = poiObj.getString("n");
    this.routeId = poiObj.getString("rid");
    this.date = AddressUtils.dateFromMillis(poiObj.getLong("d"));
    this.time = poiObj.getString("t").trim();
    this.recurring = poiObj.getBoolean("r");
    // The detail link is read only for recurring entries and otherwise stays null on a fresh
    // object. If recurring is true but "dl" is missing, the link becomes an empty string.
    if (this.recurring) {
      this.detailLink = poiObj.optString("dl");
    }
  }

  public String getDetailLink() {
    return this.detailLink;
  }

  public Date getDate() {
    return this.date;
  }

  public String getLabel() {
    return this.name;
  }

  public String getRouteId() {
    return this.routeId;
  }

  public String getTime() {
    return this.time;
  }

  public boolean isRecurring() {
    return this.recurring;
  }

  // The names the stop-point widget reads these fields by.
  public Date getDepartureTime() { return getDate(); }
  /**
   * isRealTime returns the "r" flag and getWaitingTime the "dl" link, so a caller using these
   * names reads exactly those JSON values.
   */
  public boolean isRealTime() { return isRecurring(); }
  public String getWaitingTime() { return getDetailLink(); }
  public String getDestination() { return getTime(); }
  public String getLine() { return getLabel(); }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the id is written as the base part. The rest must keep the order that readFromParcel
    // reads: name, route id, date, recurring, time, detail link.
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeString(this.routeId);
    dest.writeValue(this.date);
    dest.writeValue(this.recurring);
    dest.writeString(this.time);
    dest.writeString(this.detailLink);
  }
}
