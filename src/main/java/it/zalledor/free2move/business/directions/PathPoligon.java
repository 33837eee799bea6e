/*
 * Wraps one encoded points string for a segment's shape, read from JSON or a Parcel. KingSegment
 * stores it and writes it with writeValue, which needs the CREATOR below to rebuild it.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PathPoligon implements Parcelable {

	public String encodedPoints;

	public PathPoligon(JSONObject json) throws JSONException {
		// Throws JSONException if "c" is missing.
		encodedPoints = json.getString("c");
	}

	public PathPoligon() {
	}

	public PathPoligon(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		encodedPoints = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getEncodedPoints() {
		return encodedPoints;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(encodedPoints);
	}
	public static final Creator<PathPoligon> CREATOR = new Creator<PathPoligon>() {
		public PathPoligon createFromParcel(Parcel in) {
			return new PathPoligon(in);
		}

		public PathPoligon[] newArray(int size) {
			return new PathPoligon[size];
		} 
	};
}
