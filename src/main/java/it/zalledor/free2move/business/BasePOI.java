/*
 * Uses a string id as the whole identity of a point of interest: equality, hashing and Parcel/JSON
 * reading are all built on it.
 */
package it.zalledor.free2move.business;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePOI implements Parcelable {
  public String id;
	
	public BasePOI() {
		super();
	}
	
	public BasePOI(Parcel in) {
		super();
		// readFromParcel is overridable, so a subclass's version runs here, before the subclass
		// constructor body.
		readFromParcel(in);
	}

	public BasePOI(String id) {
		this.id = id;
	}
	
	public BasePOI(JSONObject json) throws JSONException {
		readFromJson(json);
	}
	
	@Override
	public boolean equals(Object to) {
		// Two null ids count as equal, and the runtime class is not compared, so any two BasePOI
		// with the same id are equal.
		if (to instanceof BasePOI)
			return id == null ? ((BasePOI)to).id == null : id.equals(((BasePOI)to).id);
		return false;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public void readFromParcel(Parcel in) {
		id = in.readString();
	}

	public void readFromJson(JSONObject json) throws JSONException {
		// A missing or null "id" leaves id unchanged.
		if(!json.isNull("id"))
			id = json.getString("id");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}


}
