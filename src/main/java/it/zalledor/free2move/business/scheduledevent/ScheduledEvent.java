/*
 * Models a scheduled event tied to a geographic point, built from JSON and moved between Android
 * components as a Parcelable. The static helpers parse a plain JSON array or a paged object, and
 * they pass each element to the JSON constructor. readFromJson and readFromParcel extend the
 * base-class readers with the event's own fields. The parcel layout written by writeToParcel is
 * read back by readFromParcel through CREATOR, so the two must list the same values in the same
 * order.
 */
package it.zalledor.free2move.business.scheduledevent;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.data.AddressUtils;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledEvent extends BaseGeoPOI {
  public static final Parcelable.Creator<ScheduledEvent> CREATOR =
      new Parcelable.Creator<ScheduledEvent>() {
        @Override
        public ScheduledEvent createFromParcel(Parcel source) {
          return new ScheduledEvent(source);
        }

        @Override
        public ScheduledEvent[] newArray(int size) {
          return new ScheduledEvent[size];
        }
      };

  public String description;
  public int type;
  public Date startDate;
  public Date endDate;
  public String location2;
  public String place;


  public ScheduledEvent() {
    super();
  }

  public ScheduledEvent(Parcel parcel) {
    super(parcel);
  }

  public ScheduledEvent(JSONObject jObj) throws JSONException {
    super(jObj);

  }

  /**
   * Parses JSON array text. Malformed text or an element that is not an object throws
   * JSONException, so one bad entry fails the whole list.
   */
  public static ArrayList<ScheduledEvent> parseList(String jObjList) throws JSONException {
    JSONArray objects = new JSONArray(jObjList);

    ArrayList<ScheduledEvent> rv = new ArrayList<>();
    for (int i = 0; i < objects.length(); i++) {
      JSONObject jObj = objects.getJSONObject(i);
      rv.add(new ScheduledEvent(jObj));
    }
    return rv;
  }

  /**
   * Returns the count from "c" paired with the events parsed from "objs". For example,
   * {"c":12,"objs":[{...},{...}]} yields (12, a list of two events).
   */
  public static Pair<Integer,
      ArrayList<ScheduledEvent>> parsePage(String jObjList) throws JSONException {
    ArrayList<ScheduledEvent> rv;
    Pair<Integer, ArrayList<ScheduledEvent>> rvPage;

    // A null or empty string gives (-1, empty list). An object without "objs" gives (count, empty
    // list), and a missing "c" counts as 0.
    if (jObjList != null && !jObjList.equals("")) {
      JSONObject page = new JSONObject(jObjList);
      Integer countValue = page.optInt("c", 0);

      JSONArray objArr;
      objArr = page.optJSONArray("objs");
      rv = new ArrayList<>();
      for (int i = 0; objArr != null && i < objArr.length(); i++) {
        JSONObject jObj = objArr.getJSONObject(i);
        rv.add(new ScheduledEvent(jObj));
      }
      rvPage = new Pair<>(countValue, rv);
    } else {
      rv = new ArrayList<>();
      rvPage = new Pair<>(-1, rv);
    }
    return rvPage;
  }

  /**
   * Write order must mirror readFromParcel: the base-class part first, then description, type,
   * start date, end date, location2 and place.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // These four values form the base-class part. super.readFromParcel must consume exactly id,
    // latitude, longitude and distance in this order, or every later field is read from the wrong
    // position.
    dest.writeString(this.id);
    dest.writeDouble(this.location.latitude);
    dest.writeDouble(this.location.longitude);
    dest.writeDouble(this.distance);
    dest.writeString(this.description);
    dest.writeInt(this.type);
    // Null dates can be written here and read back as null by readSerializable.
    dest.writeSerializable(this.startDate);
    dest.writeSerializable(this.endDate);
    dest.writeString(this.location2);
    dest.writeString(this.place);
  }

  @Override
  public void readFromParcel(Parcel source) {
    super.readFromParcel(source);
    this.description = source.readString();
    this.type = source.readInt();
    this.startDate = (Date) source.readSerializable();
    this.endDate = (Date) source.readSerializable();
    this.location2 = source.readString();
    this.place = source.readString();
  }

  @Override
  public void readFromJson(JSONObject poiObj) throws JSONException {
    super.readFromJson(poiObj);
    this.description = poiObj.getString("desc");
    this.type = poiObj.getInt("ty");
    // The id is taken from "n" and overwrites whatever the base reader set. "desc", "ty", "n", "l"
    // and "p" are required, so a missing one throws JSONException.
    this.id = poiObj.getString("n");
    // isNull is true for both an absent key and an explicit null. Either case leaves the date
    // unchanged, which is null on a fresh object.
    if(!poiObj.isNull("s"))
     this.startDate =AddressUtils.parseDate(poiObj.getString("s"));
    if(!poiObj.isNull("e"))
      this.endDate =AddressUtils.parseDate(poiObj.getString("e"));
    this.location2 =poiObj.getString("l");
    this.place =poiObj.getString("p");

  }

  public String getDescription() {
    return description;
  }

  public int getType() {
    return type;
  }

  public Date getEndDate() {
    return endDate;
  }

  public String getLocation2() {
    return location2;
  }

  public String getPlace() {
    return place;
  }

  public Date getStartDate() {
    return startDate;
  }

}
