/*
 * Represents one candidate trip, built from JSON or a Parcel: totals, start and end times, mode,
 * cost, a wait flag and its ordered segments. The JSON constructor turns millisecond timestamps
 * into Dates through AddressUtils. It hands segment parsing to KingSegment.parseList.
 * writeToParcel and readFromParcel share one field order.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import app.data.AddressUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trip implements Parcelable {

	public int distance;
	public int duration;
	public Date startTime;
	public Date endTime;
	public int mode;
	public int cost;
	public boolean waitForFlag;

	public Date getStartTime() {
		return startTime;
	}

	public ArrayList<Segment> segments;

	public Trip() {
		super();
	}

	public Trip(Parcel in) {
		super();
		readFromParcel(in);
	}

	public Trip(JSONObject json) throws JSONException {
		distance = json.getInt("d");
		duration = json.getInt("du");
		// "s" and "e" are read as long milliseconds and converted by AddressUtils.dateFromMillis.
		startTime = AddressUtils.dateFromMillis(json.getLong("s"));
		endTime = AddressUtils.dateFromMillis(json.getLong("e")); 
		mode = json.getInt("m");
		// "segs" is required: getJSONArray throws when it is missing, so segments is a list after
		// this constructor.
		segments = KingSegment.parseList(json.getJSONArray("segs"));
		// cost defaults to 0 and waitForFlag to false when "co" or "dwf" is absent.
		cost=json.optInt("co");
		waitForFlag = json.optBoolean("dwf");
	}

	public static ArrayList<Trip> parseList(JSONArray array)
			throws JSONException {
		// The array must be non-null. An empty array gives an empty list, and one bad element
		// aborts the whole parse.
		ArrayList<Trip> result = new ArrayList<Trip>();
		for (int i = 0; i < array.length(); ++i) {
			JSONObject jsonObject = array.getJSONObject(i);
			result.add(new Trip(jsonObject));
		}
		return result;
	}

	public void readFromParcel(Parcel in) {
		distance = in.readInt();
		duration = in.readInt();
		startTime = (Date) in.readValue(Date.class.getClassLoader());
		endTime = (Date) in.readValue(Date.class.getClassLoader());
		mode = in.readInt();
		// readTypedList needs an existing list to fill, and Segment.CREATOR rebuilds each element
		// as a Segment.
		if (segments == null) {
			segments = new ArrayList<Segment>();
		}
		in.readTypedList(segments, Segment.CREATOR);

		cost = in.readInt();
		// waitForFlag was written as a boxed Boolean by writeValue, so it is read with readValue
		// and unboxed.
		waitForFlag = (Boolean) in.readValue(Boolean.class.getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCost() {
		return cost;
	}

	public int getDistance() {
		return distance;
	}

	public boolean isWaitForFlag() {
		return waitForFlag;
	}

	public int getDuration() {
		return duration;
	}

	public Date getEndTime() {
		return endTime;
	}

	public ArrayList<Segment> getSegments() {
		return segments;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(distance);
		dest.writeInt(duration);
		dest.writeValue(startTime);
		dest.writeValue(endTime);
		dest.writeInt(mode);
		dest.writeTypedList(segments);
		dest.writeInt(cost);
		dest.writeValue(waitForFlag);
	}

	public static final Creator<Trip> CREATOR = new Creator<Trip>() {
		public Trip createFromParcel(Parcel in) {
			return new Trip(in);
		}

		public Trip[] newArray(int size) {
			return new Trip[size];
		} 
	};
}
