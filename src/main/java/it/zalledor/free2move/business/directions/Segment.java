/*
 * Gives KingSegment's data its own concrete type and CREATOR, so Trip's typed segment list is
 * rebuilt from a Parcel as Segment objects. It adds no fields, and both constructors pass straight
 * to KingSegment.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Segment extends KingSegment {

	public Segment(Parcel in) {
		super(in);
	}

	public Segment(JSONObject json) throws JSONException {
		super(json);
	}

	public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {
		public Segment createFromParcel(Parcel in) {
			return new Segment(in);
		}

		public Segment[] newArray(int size) {
			return new Segment[size];
		} 
	};
}
