/*
 * Pairs a place name with coordinates for a journey endpoint, readable from JSON or a Parcel. The
 * no-argument constructor builds a placeholder (empty name, -1,-1) that isValid rejects. Name
 * comparisons ignore case.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class JourneyLocation implements Parcelable{
	public String name;
	public LatLng location;

	public JourneyLocation(JSONObject jsonObject) throws JSONException {
		// The name is optional and stays null if "n" is absent. Coordinates "y" (latitude) and "x"
		// (longitude) are required and throw JSONException when missing.
		if(!jsonObject.isNull("n"))
			name=jsonObject.getString("n");
		location = new LatLng(jsonObject.getDouble("y"), jsonObject.getDouble("x"));
	}

	public JourneyLocation() {
		name="";
		location=new LatLng(-1,-1);
	}
	public JourneyLocation(Parcel in) {
		readFromParcel(in);
	}
	public JourneyLocation(LatLng l, String n) {
		location=l;
	    name=n;
	}
	public void readFromParcel(Parcel in) {
		name = in.readString();
		location =  new LatLng(in.readDouble(), in.readDouble());
	}
	public void setLocation(LatLng location) {
		this.location = location;
	}
	public boolean hasSameName(JourneyLocation destination) {
		// Case-insensitive: "Milano" and "MILANO" match, and two null names also match.
		return name==null ? destination.name==null : name.equalsIgnoreCase(destination.name);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	@Override
	public boolean equals(Object o) {
		// Equal means the same LatLng and the same name, ignoring case.
		JourneyLocation jl=(JourneyLocation)o;
		if(!this.location.equals(jl.location))
			return false;
		if(this.name==null ? jl.name!=null : !this.name.equalsIgnoreCase(jl.name))
			return false;
		return true;
	}

	public String getName() {
		return name;
	}

	public LatLng getLocation() {
		return location;
	}
	public boolean isValid(){
		if (name==null||name.length()==0)
			return false;
		// Either coordinate equal to -1 is treated as the unset placeholder from the no-argument
		// constructor.
		if (location.latitude==-1||location.longitude==-1)
			return false;
		return true;
	}
	

	public static final Creator<JourneyLocation> CREATOR = new Creator<JourneyLocation>() {
		public JourneyLocation createFromParcel(Parcel in) {
			return new JourneyLocation(in);
		}

		public JourneyLocation[] newArray(int size) {
			return new JourneyLocation[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) {
	    // The order name, latitude, longitude must match readFromParcel.
	    out.writeString(name);
	    out.writeDouble(location.latitude);
	    out.writeDouble(location.longitude);
	}
}
