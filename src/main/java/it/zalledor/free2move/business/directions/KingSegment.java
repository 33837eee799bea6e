/*
 * Models one leg of a trip: distance, duration, type, an optional shape holder, an optional
 * vehicle and a list of path steps, read from JSON or a Parcel. parseList turns a JSON array into
 * Segment instances for Trip. Parcel reading and writing share one field order: polygon and
 * vehicle go as nullable values, paths as a typed list.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KingSegment implements Parcelable  {
	public int distance;
	public int duration;
	public int type;

	public PathPoligon polygon;
	public Vehicle vehicle;
	public ArrayList<JourneyPath> paths;

	public KingSegment() {
	}

	public KingSegment(Parcel in) {
		readFromParcel(in);
	}

	public KingSegment(JSONObject json) throws JSONException {
		readFromJson(json);
	}

	/**
	 * Builds Segment, not KingSegment, objects so the list matches Trip's segments type. A null
	 * array returns null, and an empty one returns an empty list.
	 */
	public static ArrayList<Segment> parseList(JSONArray array)
			throws JSONException {
		ArrayList<Segment> result = null;
		if (array != null) {
			result = new ArrayList<Segment>();
			for (int i = 0; i < array.length(); ++i) {
				JSONObject jsonObject = array.getJSONObject(i);
				result.add(new Segment(jsonObject));
			}
		}
		return result;
	}

	public void readFromParcel(Parcel in) {
		distance = in.readInt();
		duration = in.readInt();
		type = in.readInt();
		// readValue uses the class loader to rebuild the Parcelable written by writeValue. It
		// yields null when null was written.
		polygon = (PathPoligon) in.readValue(PathPoligon.class.getClassLoader());
		vehicle = (Vehicle) in.readValue(Vehicle.class.getClassLoader());
		// readTypedList fills an existing list, so one is created first for objects built by the
		// Parcel constructor.
		if (paths == null) {
			paths = new ArrayList<JourneyPath>();
		}
		in.readTypedList(paths, JourneyPath.CREATOR);
	}

	public void readFromJson(JSONObject json) throws JSONException {
		distance = json.getInt("d");
		duration = json.getInt("du");
		type = json.getInt("t");
		// "po" and "v" are optional, and when absent or null, polygon and vehicle stay null.
		if (!json.isNull("po")) {
			polygon = new PathPoligon(json.getJSONObject("po"));
		}
		if (!json.isNull("v")) {
			vehicle = new Vehicle(json.getJSONObject("v"));
		}
		// optJSONArray returns null for a missing "ps", and parseList passes it on, so paths can
		// be null after JSON reading.
		paths = JourneyPath.parseList(json.optJSONArray("ps"));

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getDuration() {
		return duration;
	}

	public ArrayList<JourneyPath> getPaths() {
		return paths;
	}

	public PathPoligon getPolygon() {
		return polygon;
	}

	public int getType() {
		return type;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	/**
	 * getStop, getTransit and getVehicle all return the same vehicle object.
	 */
	public Vehicle getStop() { return vehicle; }

	public Vehicle getTransit() { return vehicle; }

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(distance);
		dest.writeInt(duration);
		dest.writeInt(type);
		dest.writeValue(polygon);
		dest.writeValue(vehicle);
		dest.writeTypedList(paths);
	}

	public static final Creator<KingSegment> CREATOR = new Creator<KingSegment>() {
		public KingSegment createFromParcel(Parcel in) {
			return new KingSegment(in);
		}

		public KingSegment[] newArray(int size) {
			return new KingSegment[size];
		}
	};

}
