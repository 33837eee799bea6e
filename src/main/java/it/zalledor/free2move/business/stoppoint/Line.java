/*
 * Models a transit line with a name, a time window, a sort order and its routes, parsed from JSON
 * and passed around as a Parcelable. Parsing runs top-down: readFromJson hands the "r" array to
 * RouteLine.parseList, which in turn parses stops and schedules, so one Line can carry a nested
 * tree of routes. In the parcel the routes are a typed list of RouteLine inside the Line record,
 * and writeToParcel and readFromParcel must list the same fields in the same order.
 */
package it.zalledor.free2move.business.stoppoint;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import it.zalledor.free2move.business.BasePOI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Line extends BasePOI {

  public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
    @Override
    public Line createFromParcel(Parcel source) {
      return new Line(source);
    }

    @Override
    public Line[] newArray(int size) {
      return new Line[size];
    }
  };
  public String name;
  public String timeWindow;
  public ArrayList<RouteLine> routes;
  public int sortOrder;

  public Line() {
    super();
  }


  public Line(Parcel parcel) {
    super(parcel);
  }


  /**
   * Copies field by field. The routes list is shared by reference with the source, not duplicated,
   * so a change to the list shows through both objects.
   */
  public Line(Line o) {
    super();
    this.setId(o.getId());
    this.setName(o.getName());
    this.setTimeWindow(o.getTimeWindow());
    this.setRoutes(o.getRoutes());
    this.setSortOrder(o.getSortOrder());
  }

  public Line(JSONObject jObj) throws JSONException {
    super(jObj);
    readFromJson(jObj);
  }

  /**
   * Returns null, not an empty list, when the array is null. StopPoint.readFromJson passes
   * optJSONArray("l") here, so a stop without "l" stores null lines.
   */
  public static ArrayList<Line> parseList(JSONArray routesArr) throws JSONException {
    ArrayList<Line> rv = null;
    if (routesArr != null) {
      rv = new ArrayList<>();
      for (int i = 0; i < routesArr.length(); i++) {
        JSONObject jObj = routesArr.getJSONObject(i);
        rv.add(new Line(jObj));
      }
    }
    return rv;
  }

  public static ArrayList<Line> parseJsonList(String jArray) throws JSONException {
    JSONArray objects = new JSONArray(jArray);

    ArrayList<Line> rv = new ArrayList<>();
    for (int i = 0; i < objects.length(); i++) {
      JSONObject jObj = objects.getJSONObject(i);
      rv.add(new Line(jObj));
    }

    return rv;
  }

  /**
   * Uses the same page format as the other parsePage helpers. Null or empty text gives (-1, empty
   * list); otherwise the result is ("c" or 0, the lines parsed from "objs").
   */
  public static Pair<Integer, ArrayList<Line>> parsePage(String jObjList) throws JSONException {
    ArrayList<Line> rv;
    Pair<Integer, ArrayList<Line>> rvPage;

    if (jObjList != null && !jObjList.equals("")) {
      JSONObject page = new JSONObject(jObjList);
      Integer countValue = page.optInt("c", 0);

      JSONArray objArr;
      objArr = page.optJSONArray("objs");
      rv = new ArrayList<>();
      for (int i = 0; objArr != null && i < objArr.length(); i++) {
        JSONObject jObj = objArr.getJSONObject(i);
        rv.add(new Line(jObj));
      }
      rvPage = new Pair<>(countValue, rv);
    } else {
      rv = new ArrayList<>();
      rvPage = new Pair<>(-1, rv);
    }
    return rvPage;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  @Override
  public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    this.name = source.readString();
    this.timeWindow = source.readString();
    // readTypedList fills a list it is given, so one is created when none is set; a list that is
    // already present is reused.
    if (this.routes == null) {
      this.routes = new ArrayList<>();
    }
    source.readTypedList(this.routes, RouteLine.CREATOR);
    this.sortOrder = source.readInt();
  }

  public void setRoutes(ArrayList<RouteLine> routes) {
    this.routes = routes;
  }

  @Override
  public void readFromJson(JSONObject poiObj) throws JSONException {
    super.readFromJson(poiObj);
    // "id" and "ln" are required and throw JSONException when missing. "tw" falls back to an empty
    // string and "sr" to -1, and an absent "r" leaves routes null.
    this.id = poiObj.getString("id");
    this.name = poiObj.getString("ln");
    this.timeWindow = poiObj.optString("tw");
    this.routes = RouteLine.parseList(poiObj.optJSONArray("r"));
    this.sortOrder = poiObj.optInt("sr", -1);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTimeWindow(String timeWindow) {
    this.timeWindow = timeWindow;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getLineId() { return getId(); }

  public String getName() {
    return this.name;
  }

  public ArrayList<RouteLine> getRoutes() {
    return this.routes;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  /**
   * String conversion yields the name alone, or null if it was never set.
   */
  @Override
  public String toString() {
    return this.name;
  }

  public String getTimeWindow() {
    return timeWindow;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the id is written as the base-class part, so super.readFromParcel must read just that
    // one string before the name.
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeString(this.timeWindow);
    dest.writeTypedList(this.routes);
    dest.writeInt(this.sortOrder);
  }
}
