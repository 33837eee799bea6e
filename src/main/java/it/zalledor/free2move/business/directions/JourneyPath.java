/*
 * Describes one step of a journey segment: a point, distance, mode, name, type, real-time code and
 * a multi-carrier flag, read from JSON or a Parcel. KingSegment builds its path list through
 * parseList. It moves that list with typed Parcel lists, which rebuild elements through this
 * CREATOR.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyPath  implements Parcelable{
	
	public double lat;
	public double lng;
	public int distance;
	public int mode;
	public String name;
	public int type;
    public int realTimeCode;
	public boolean multiCarrier;
	public JourneyPath(){}
	public JourneyPath(Parcel in) {
		readFromParcel(in);
	}
	public static final Creator<JourneyPath> CREATOR = new Creator() {
		public JourneyPath createFromParcel(Parcel in) {
			return new JourneyPath(in);
		}

		public JourneyPath[] newArray(int size) {
			return new JourneyPath[size];
		}
	};
	public JourneyPath(JSONObject json) throws JSONException {
		lat = json.getDouble("y");
		lng = json.getDouble("x");
		distance = json.getInt("d");
		mode = json.getInt("m");
		name = json.getString("f");
		type = json.getInt("b");
		// realTimeCode defaults to 1 and multiCarrier to false when "rtc" or "mc" is missing.
		// Every other key throws JSONException if absent.
		realTimeCode = json.optInt("rtc", 1);
		multiCarrier = json.optBoolean("mc");
	}
    public static ArrayList<JourneyPath> parseList(JSONArray array) throws JSONException{
        // Returns null, not an empty list, when array is null, so callers must handle both null
        // and empty.
        ArrayList<JourneyPath> result=null;
    		if(array!=null){
    			result=new ArrayList<JourneyPath>();
    			for(int i=0; i < array.length(); ++i) {
    				JSONObject jsonObject = array.getJSONObject(i);
    				result.add(new JourneyPath(jsonObject));
    			}
        	}
    		return result;
    	}
	public void readFromParcel(Parcel in) {
		lat = in.readDouble();
		lng= in.readDouble();
		distance = in.readInt();
		mode = in.readInt();
		name = in.readString();
		type = in.readInt();
        realTimeCode = in.readInt();
		// multiCarrier travels as a boxed Boolean through writeValue, so it is read back with
		// readValue and unboxed.
		multiCarrier = (Boolean) in.readValue(Boolean.class.getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public boolean isMultiCarrier() {
		return multiCarrier;
	}
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the contract with readFromParcel. Changing one without the other
		// shifts every later field.
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeInt(distance);
		dest.writeInt(mode);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(realTimeCode);
		dest.writeValue(multiCarrier);
	}

	public int getDistance() {
		return distance;
	}

	public String getName() {
		return name;
	}

	public int getMode() {
		return mode;
	}

	public int getRealTimeCode() {
        return realTimeCode;
    }

}
