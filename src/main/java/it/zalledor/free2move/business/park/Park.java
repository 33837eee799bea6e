/*
 * Models a parking site on top of the base geo point: counts, free slots, rating count, status,
 * operator, prices and many optional text fields. JSON keys are read by the readFromJson override,
 * which takes the base keys through super.readFromJson first, and toJson writes the same keys back
 * so the result can be read again. writeToParcel and readFromParcel must list fields in the same
 * order, with nullable Boolean and Double values boxed. Lists of parks sort by ratingCount,
 * highest first.
 */
package it.zalledor.free2move.business.park;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.BaseGeoPOI;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Park extends BaseGeoPOI implements Comparable<Park> {
    /**
     * Read from the required c key.
     */
    public int count;
    /**
     * -1 when dc is absent.
     */
    public int freeSlots;
    /**
     * Not read from JSON and not written by toJson. It is set through setDate and carried only in
     * the Parcel.
     */
    public Date date;
    public String name;
    public String timeTable;
    /**
     * Null when dt is absent or null in the JSON.
     */
    public Boolean enabled;
    /**
     * Null when t is absent or null in the JSON.
     */
    public Boolean toll;
    public int type;
    public int ratingCount;
    public int status;
    public boolean dynamic;
    public String operator;
    public String url;
    public String openingHours;
    public String address;
    /**
     * Null when h is absent or null in the JSON.
     */
    public Double hourlyRate;
    public String availability;
    public String accessService;
    public String supplier;
    public String spaces;
    /**
     * -1 when cp is absent.
     */
    public int capacity;
    public String administrator;
    public String title;
    public String typeText;
    public String parkType;
    /**
     * Parsed from the array under at. It is an empty list, not null, when the key is absent.
     */
    public ArrayList<String> attachments;
    public ArrayList<String> points;
    public String additionalInfo;
    public String images;
    public String booking;
    /**
     * True when v is absent.
     */
    public Boolean visible;
    public Park() {
        super();
    }
    /**
     * Copies field by field. location and the attachments and points lists are the same instances
     * as in other, so editing a list in one park changes the other.
     */
    public Park(Park other) {
        super();
        id = other.id;
        location = other.location;
        count = other.count;
        freeSlots = other.freeSlots;
        name = other.name;
        timeTable = other.timeTable;
        enabled = other.enabled;
        toll = other.toll;
        type = other.type;
        ratingCount = other.ratingCount;
        status = other.status;
        dynamic = other.dynamic;
        operator = other.operator;
        url = other.url;
        openingHours = other.openingHours;
        address = other.address;
        hourlyRate = other.hourlyRate;
        availability = other.availability;
        accessService = other.accessService;
        supplier = other.supplier;
        spaces = other.spaces;
        capacity = other.capacity;
        administrator = other.administrator;
        title = other.title;
        typeText = other.typeText;
        parkType = other.parkType;
        attachments = other.attachments;
        points = other.points;
        additionalInfo = other.additionalInfo;
        images = other.images;
        booking = other.booking;
        visible = other.visible;
    }

    /**
     * Only the base constructor runs here; the park keys are read in the readFromJson override.
     */
    public Park(JSONObject jobj) throws JSONException {
        super(jobj);
    }

    public Park(String id, LatLng latlng, String name) {
        super(id, latlng);
        this.name = name;
    }

    /**
     * c, n, ta, ty and rc are required and throw JSONException when missing; every other key falls
     * back to a default.
     */
    @Override
    public void readFromJson(JSONObject jobj) throws JSONException {
        super.readFromJson(jobj);
        this.count = jobj.getInt("c");
        this.freeSlots = jobj.optInt("dc", -1);
        if (jobj.isNull("dt"))
            this.enabled = null;
        else
            this.enabled = jobj.getBoolean("dt");
        this.name = jobj.getString("n").replaceAll("\\s+", " ");

        // Escaped line breaks in the timetable become real ones
        String timetable = jobj.getString("ta");
        // getString returns the text null for a JSON null, so that text, like an empty string,
        // gives a null timetable. Otherwise the literal text \r is dropped, so "8-12\r\n14-18"
        // ends as two lines.
        if (!timetable.equalsIgnoreCase("null") && !timetable.isEmpty()) {
            this.timeTable = timetable.replaceAll("\\\\r", "").replaceAll("\\\\n", System.getProperty("line.separator"));
        }
        else
            this.timeTable = null;

        if (jobj.isNull("t"))
            this.toll = null;
        else
            this.toll = jobj.getBoolean("t");

        this.type = jobj.getInt("ty");
        this.ratingCount = jobj.getInt("rc");
        this.status = jobj.optInt("st", 0);
        this.dynamic = jobj.optBoolean("isDyn", false);
        // With no fallback given, a missing op gives an empty string, unlike the null fallbacks
        // below.
        this.operator = jobj.optString("op");
        this.url = jobj.optString("u", null);
        this.openingHours = jobj.optString("oh", null);
        this.address = jobj.optString("a", null);
        if (jobj.isNull("h"))
            this.hourlyRate = null;
        else
            this.hourlyRate = jobj.getDouble("h");
        this.availability = jobj.optString("av", null);
        this.accessService = jobj.optString("as", null);
        this.supplier = jobj.optString("su", null);
        this.spaces = jobj.optString("sp", null);
        this.capacity = jobj.optInt("cp", -1);
        this.administrator =jobj.optString("ad", null);
        this.title =jobj.optString("tt", null);
        this.typeText =jobj.optString("tp", null);
        this.parkType =jobj.optString("pt", null);
        this.additionalInfo =jobj.optString("ai", null);
        // optString returns the array as JSON text, which parseStringList parses again.
        this.attachments = parseStringList(jobj.optString("at", null));
        this.points = parseStringList(jobj.optString("pts", null));
        this.images =jobj.optString("is", null);
        this.booking =jobj.optString("bs", null);
        this.visible = jobj.optBoolean("v", true);
    }

    /**
     * Order must match readFromParcel field for field. Nullable Boolean and Double values go
     * through writeValue to keep null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // id, latitude, longitude and distance come first because readFromParcel reads them
        // through super.readFromParcel.
        out.writeString(this.id);
        out.writeDouble(this.location.latitude);
        out.writeDouble(this.location.longitude);
        out.writeDouble(this.distance);
        out.writeInt(this.count);
        out.writeInt(this.freeSlots);
        out.writeValue(this.enabled);
        out.writeString(this.name);
        out.writeString(this.timeTable);
        out.writeValue(this.toll);
        out.writeInt(this.type);
        out.writeInt(this.ratingCount);
        out.writeInt(this.status);
        // dynamic is boxed because readFromParcel reads it back with readValue.
        out.writeValue(Boolean.valueOf(this.dynamic));
        out.writeString(this.operator);
        out.writeString(this.url);
        out.writeString(this.openingHours);
        out.writeString(this.address);
        out.writeValue(this.hourlyRate);
        out.writeString(this.availability);
        out.writeString(this.accessService);
        out.writeString(this.supplier);
        out.writeString(this.spaces);
        out.writeInt(this.capacity);
        out.writeString(this.administrator);
        out.writeString(this.title);
        out.writeString(this.typeText);
        out.writeString(this.parkType);
        out.writeString(this.additionalInfo);
        out.writeStringList(this.attachments);
        out.writeStringList(this.points);
        out.writeString(this.images);
        out.writeString(this.booking);
        out.writeValue(this.visible);
        // writeSerializable accepts a null date, and readSerializable returns it as null.
        out.writeSerializable(this.date);
    }
    public static final Parcelable.Creator<Park> CREATOR
            = new Parcelable.Creator<Park>() {
        public Park createFromParcel(Parcel in) {
            return new Park(in);
        }

        public Park[] newArray(int size) {
            return new Park[size];
        }
    };
    /**
     * Only the base constructor runs here; this class's own fields come from the readFromParcel
     * override.
     */
    public Park(Parcel in) {
        super(in);
    }

    /**
     * The text must be a JSON array of objects; each one goes through Park(JSONObject).
     */
    public static ArrayList<Park> parseList(String json) throws JSONException {
        JSONArray jarray = new JSONArray(json);
        ArrayList<Park> objfirts = new ArrayList<Park>();
        for(int i = 0; i<jarray.length(); i++){
            JSONObject jobj = jarray.getJSONObject(i);
            objfirts.add(new Park(jobj));
        }

        return objfirts;
    }

    /**
     * The text must be a single JSON object in the same format as one parseList element.
     */
    public static Park parseSingle(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        return new Park(jobj);
    }

    /**
     * Null or empty text gives -1 and an empty list. A missing c gives 0, and a missing objs gives
     * an empty list.
     */
    public static Pair<Integer, ArrayList<Park>> parsePage(String json) throws JSONException {
        if (json == null || json.equals(""))
            return new Pair<Integer, ArrayList<Park>>(-1, new ArrayList<Park>());

        JSONObject root = new JSONObject(json);
        Integer c = root.optInt("c", 0);
        JSONArray jarray = root.optJSONArray("objs");
        ArrayList<Park> objfirts = new ArrayList<Park>();
        for(int i = 0; jarray != null && i<jarray.length(); i++){
            JSONObject jobj = jarray.getJSONObject(i);
            objfirts.add(new Park(jobj));
        }

        return new Pair<Integer, ArrayList<Park>>(c, objfirts);
    }

    /**
     * Null gives an empty list, never null, and non-array text throws JSONException. getString
     * turns non-string elements into text, so [1,true] becomes "1" and "true".
     */
    public static ArrayList<String> parseStringList(String strjson) throws JSONException {
        ArrayList<String> lista = new ArrayList<String>();
        if (strjson==null)
            return lista;

        JSONArray jarray = new JSONArray(strjson);

        for(int i = 0; i<jarray.length(); i++){
            lista.add(jarray.getString(i));
        }
        return lista;
    }
    public int getRatingCount() {
        return ratingCount;
    }
    public String getTimeTable() {
        return timeTable;
    }
    public Boolean getEnabled() {
        return enabled;
    }
    public boolean isDynamic() {
        return dynamic;
    }
    public Boolean getToll() {
        return toll;
    }

    /**
     * Higher ratingCount comes first. With counts 7 and 3, Integer(3).compareTo(7) is negative for
     * the 7 park, so it sorts ahead.
     */
    @Override
    public int compareTo(Park another) {
        return Integer.valueOf(another.ratingCount).compareTo(this.ratingCount);
    }
    public void setCount(int c) {
        this.count = c;
    }

    /** The keys readFromJson reads, so that an edited park is sent whole. */
    @Override
    public JSONObject toJson() {
        // The park keys are added on top of the object super.toJson returns.
        JSONObject json = super.toJson();
        try {
            // put with a null value leaves the key out, so a null enabled, toll, hourlyRate or
            // visible is read back as null, null, null and true. A null timetable is written as
            // the text null because readFromJson requires ta. The lists go in as arrays, which
            // readFromJson reads back as text and parses again.
            json.put("c", count).put("dc", freeSlots).put("dt", enabled).put("n", name).put("ta", timeTable == null ? "null" : timeTable)
                    .put("t", toll).put("ty", type).put("rc", ratingCount).put("st", status).put("isDyn", dynamic)
                    .put("op", operator).put("u", url).put("oh", openingHours).put("a", address).put("h", hourlyRate)
                    .put("av", availability).put("as", accessService).put("su", supplier).put("sp", spaces)
                    .put("cp", capacity).put("ad", administrator).put("tt", title).put("tp", typeText).put("pt", parkType)
                    .put("ai", additionalInfo).put("at", new JSONArray(attachments)).put("pts", new JSONArray(points))
                    .put("is", images).put("bs", booking).put("v", visible);
        } catch (JSONException e) {
            // A failed put stops the chain, so the keys after it stay unset and json is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fields are read in writeToParcel order after super.readFromParcel has taken the base part.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.count = in.readInt();
        this.freeSlots = in.readInt();
        this.enabled = (Boolean)in.readValue(Boolean.class.getClass().getClassLoader());
        this.name = in.readString();
        this.timeTable = in.readString();
        this.toll = (Boolean)in.readValue(Boolean.class.getClass().getClassLoader());
        this.type = in.readInt();
        this.ratingCount = in.readInt();
        this.status = in.readInt();
        // Unboxing here relies on writeToParcel always writing a non-null Boolean for dynamic.
        this.dynamic = (Boolean)in.readValue(Boolean.class.getClass().getClassLoader());
        this.operator = in.readString();
        this.url = in.readString();
        this.openingHours = in.readString();
        this.address = in.readString();
        this.hourlyRate = (Double)in.readValue(Double.class.getClassLoader());
        this.availability = in.readString();
        this.accessService = in.readString();
        this.supplier = in.readString();
        this.spaces = in.readString();
        this.capacity = in.readInt();
        this.administrator = in.readString();
        this.title = in.readString();
        this.typeText = in.readString();
        this.parkType = in.readString();
        this.additionalInfo = in.readString();

        // createStringArrayList pairs with the writeStringList calls in writeToParcel.
        this.attachments = in.createStringArrayList();
        this.points = in.createStringArrayList();
        this.images = in.readString();
        this.booking = in.readString();
        this.visible = (Boolean)in.readValue(Boolean.class.getClass().getClassLoader());
        // Reads the value writeSerializable stored last, which may be null.
        this.date = (Date) in.readSerializable();
    }
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
    public void setDate(Date d) {
        this.date = d;
    }
    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
    /**
     * -1 is the value readFromJson stores when dc is absent.
     */
    public void setFreeSlots(int val) {
        this.freeSlots = val;
    }

    public void setToll(Boolean toll) {
        this.toll = toll;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setOperator(String operator) {
        this.operator = operator;
    }
    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }
    public void setTimeTable(String timeTable) {
        this.timeTable = timeTable;
    }
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }
    public int getType() {
        return type;
    }
    public int getCount() {
        return count;
    }
    public int getFreeSlots() {
        return freeSlots;
    }
    public Date getDate() {
        return date;
    }
    public int getStatus() {
        return status;
    }
    public String getOperator() {
        return operator;
    }


}
