/*
 * Holds a route request: origin, destination, an integer request type and optional start and end
 * times. The default constructor fills both ends with placeholder JourneyLocations, so
 * isValidRoute stays false until real ones are set. Parcel writing and reading share one order,
 * with locations and dates sent by writeValue.
 */
package it.zalledor.free2move.business.directions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RequestInfo  implements Parcelable {
    public JourneyLocation origin;
    public JourneyLocation destination;
    public int requestType;
	public Date startTime = null;
	public Date endTime = null;
    public RequestInfo(){
        origin=new JourneyLocation();
        destination=new JourneyLocation();
        requestType=0;
    }
	public RequestInfo(Parcel in) {
		readFromParcel(in);
	}

	public RequestInfo(JourneyLocation o, JourneyLocation d,int t, Date start, Date end) {
		origin = o;
		destination = d;
		requestType=t;
		startTime=start;
		endTime=end;
	}
	public void setRequestType(int type){
		requestType=type;
	}

	public void readFromParcel(Parcel in) {
		// JourneyLocation is Parcelable, so readValue needs its class loader to rebuild it. A null
		// origin or destination comes back as null.
		origin = (JourneyLocation) in.readValue(JourneyLocation.class
				.getClassLoader());
        destination = (JourneyLocation) in.readValue(JourneyLocation.class
                .getClassLoader());

        requestType = in.readInt();
        // Dates go through writeValue as Serializable values, and a null time round-trips as null.
        startTime=(Date)in.readValue((Date.class.getClassLoader()));
		endTime=(Date)in.readValue((Date.class.getClassLoader()));

	}

	public void setOrigin(JourneyLocation origin) {
		this.origin = origin;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setDestination(JourneyLocation destination) {
		this.destination = destination;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public Date getEndTime() {
		return endTime;
	}
	public JourneyLocation getOrigin() {
		return origin;
	}
	public int getRequestType() {
		return requestType;
	}

	public Date getStartTime() {
		return startTime;
	}

	public JourneyLocation getDestination(){
		return destination;
	}
    public boolean isValidRoute(){
        // Names are compared, not coordinates. Origin "Roma" and destination "roma" fail even at
        // different points, while two distinct names pass even at one point.
        return (origin.isValid()&&destination.isValid()&&!origin.hasSameName(destination));
    }
    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(origin);
        out.writeValue(destination);
        out.writeInt(requestType);
        out.writeValue(startTime);
        out.writeValue(endTime);
    }
}
