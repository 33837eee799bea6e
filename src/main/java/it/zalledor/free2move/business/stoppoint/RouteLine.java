/*
 * Models one route of a line: its name, path, elevation label, transport type, route id, and the
 * stops and schedules along it, read from JSON or a Parcel. readFromJson passes the "s" array to
 * StopPoint.parseList and the "sc" array to Schedule.parseList. Each StopPoint parses its own
 * lines and each Line its routes, so the parsed objects nest as deeply as the JSON does. The
 * parcel carries the same nesting: writeTypedList writes each child list and readTypedList reads
 * it back in matching order.
 */
package it.zalledor.free2move.business.stoppoint;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalledor.free2move.business.BasePOI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteLine extends BasePOI {

  public static final Parcelable.Creator<RouteLine> CREATOR = new Parcelable.Creator<RouteLine>() {
    @Override
    public RouteLine createFromParcel(Parcel source) {
      return new RouteLine(source);
    }

    @Override
    public RouteLine[] newArray(int size) {
      return new RouteLine[size];
    }
  };
  public String name;
  public String path;
  public String elevationLabel;
  public String transportType;
  public String routeId;
  public ArrayList<StopPoint> stops;
  public ArrayList<Schedule> schedules;

  public RouteLine() {
    super();
  }

  /**
   * The base constructor without a parcel is used, so the fields are read once, here; field order
   * must match writeToParcel.
   */
  public RouteLine(Parcel source) {
    super();
    readFromParcel(source);
  }

  public RouteLine(JSONObject jObj) throws JSONException {
    super(jObj);
    readFromJson(jObj);
  }

  /**
   * A null array returns null. Line.readFromJson relies on this to leave routes null when "r" is
   * absent.
   */
  public static ArrayList<RouteLine> parseList(JSONArray routesArr) throws JSONException {
    ArrayList<RouteLine> rv = null;
    if (routesArr != null) {
      rv = new ArrayList<>();
      for (int i = 0; i < routesArr.length(); i++) {
        JSONObject jObj = routesArr.getJSONObject(i);
        rv.add(new RouteLine(jObj));
      }
    }
    return rv;
  }

  public static ArrayList<RouteLine> parseJsonList(String jArray) throws JSONException {
    JSONArray objects = new JSONArray(jArray);

    ArrayList<RouteLine> rv = new ArrayList<>();
    for (int i = 0; i < objects.length(); i++) {
      JSONObject jObj = objects.getJSONObject(i);
      rv.add(new RouteLine(jObj));
    }

    return rv;
  }

  /**
   * Parses the text of one JSON object into a route; malformed text throws JSONException.
   */
  public static RouteLine parseSingle(String jObj) throws JSONException {
    JSONObject jsonObject = new JSONObject(jObj);
    return new RouteLine(jsonObject);
  }

  @Override
  public void readFromParcel(Parcel source) {
    // Reads the base part first, which must match the single id string that writeToParcel puts
    // first.
    super.readFromParcel(source);
    this.name = source.readString();
    this.path = source.readString();
    this.elevationLabel = source.readString();
    this.transportType = source.readString();
    this.routeId = source.readString();
    // The lists are created on demand because readTypedList needs a target list to fill.
    if (this.stops == null) this.stops = new ArrayList<>();
    source.readTypedList(this.stops, StopPoint.CREATOR);
    if (this.schedules == null) this.schedules = new ArrayList<>();
    source.readTypedList(this.schedules, Schedule.CREATOR);
  }

  @Override
  public void readFromJson(JSONObject poiObj) throws JSONException {
    super.readFromJson(poiObj);
    // "n" and "id" are required, while "p", "el" and "t" become empty strings when absent. The
    // route id comes from "id" and is kept apart from the base id.
    this.name = poiObj.getString("n");
    this.path = poiObj.optString("p");
    this.elevationLabel = poiObj.optString("el");
    this.transportType = poiObj.optString("t");
    this.routeId = poiObj.getString("id");
    // When "s" is absent or null, stops keeps its earlier value, which is null on a new object;
    // "sc" works the same way for schedules.
    if (!poiObj.isNull("s")) {
      this.stops = StopPoint.parseList(poiObj.optJSONArray("s"));
    }
    // "a" and "sr" are parsed but their values are not stored
    Boolean.parseBoolean(String.valueOf(poiObj.optInt("a", 1)));
    if (!poiObj.isNull("sr")) {
      Boolean.parseBoolean(String.valueOf(poiObj.getInt("sr")));
    }
    if (!poiObj.isNull("sc")) {
      this.schedules = Schedule.parseList(poiObj.optJSONArray("sc"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getName() {
    return this.name;
  }

  public String getRouteId() {
    return this.routeId;
  }

  public String getPath() {
    return this.path;
  }

  public ArrayList<Schedule> getSchedules() {
    return this.schedules;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeString(this.path);
    dest.writeString(this.elevationLabel);
    dest.writeString(this.transportType);
    dest.writeString(this.routeId);
    // Each stop writes its own lines and schedules, so the parcel holds the full subtree under
    // this route.
    dest.writeTypedList(this.stops);
    dest.writeTypedList(this.schedules);
  }
}
