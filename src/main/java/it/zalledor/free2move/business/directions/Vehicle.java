/*
 * Carries the transit vehicle details of a segment, read from JSON or a Parcel: several strings
 * plus departure and arrival times. Several getters return fields under other names: getFromStop
 * returns status, getToStop stationName, getDirection vehicleName, getTowards type, getStopCode
 * sessionId.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle implements Parcelable {

	public String vehicleName;
	public Date endTime;
	public Date startTime;
	public String status;
	public String sessionId;

	public String getToStop() {
		return stationName;
	}

	public String stationName;
	public String label;
	public String type;

	public Vehicle() {
	}

	public Vehicle(Parcel in) {
		readFromParcel(in);
	}

	public Vehicle(JSONObject json) throws JSONException {
		// Every string key except "sid" is required. optString gives "" when "sid" is missing.
		vehicleName = json.getString("d");
		status = json.getString("s");
		stationName = json.getString("e");
		label = json.getString("l");
		type=json.getString("t");
		sessionId=json.optString("sid");
		// start and end times are offsets from today's midnight (UTC)
		Calendar baseCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Clearing the hour, minute, second and millisecond leaves midnight of the current UTC
		// date at parse time.
		baseCalendar.set(GregorianCalendar.HOUR_OF_DAY,0);
		baseCalendar.set(GregorianCalendar.MINUTE,0);
		baseCalendar.set(GregorianCalendar.SECOND,0);
		baseCalendar.set(GregorianCalendar.MILLISECOND,0);

		long st = json.getLong("st");
		// Example: st = 3600000 gives 01:00 UTC today. An offset above 86400000 lands on the next
		// day, because it is added as plain milliseconds.
		startTime=new Date(baseCalendar.getTime().getTime()+st);
		long et = json.getLong("et");
		endTime=new Date(baseCalendar.getTime().getTime()+et);
	}

	public void readFromParcel(Parcel in) {
		vehicleName = in.readString();
		status = in.readString();
		stationName = in.readString();
		label = in.readString();
		type = in.readString();
		// Dates are read with readValue because writeToParcel writes them with writeValue, which
		// also lets null round-trip.
		startTime = (Date) in.readValue(Date.class.getClassLoader());
		endTime = (Date) in.readValue(Date.class.getClassLoader());
		sessionId=in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDirection() {
		return vehicleName;
	}

	public Date getArrivalTime() {
		return endTime;
	}

	public String getFromStop() {
		return status;
	}

    public String getStopCode() {
        return sessionId;
    }

    public String getLine() {
		return label;
	}

	public Date getDepartureTime() {
		return startTime;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The order matches readFromParcel: five strings, the two dates, then sessionId last.
		dest.writeString(vehicleName);
		dest.writeString(status);
		dest.writeString(stationName);
		dest.writeString(label);
		dest.writeString(type);
		dest.writeValue(startTime);
		dest.writeValue(endTime);
		dest.writeString(sessionId);
	}

	public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
		public Vehicle createFromParcel(Parcel in) {
			return new Vehicle(in);
		}

		public Vehicle[] newArray(int size) {
			return new Vehicle[size];
		} 
	};
	public String getTowards() {
		return type;
	}
}
