/*
 * Holds a URL linked to a stop, together with its protocol and area type, parsed from JSON or
 * restored from a Parcel. Both enums carry integer codes. JSON gives the protocol by code in "ut"
 * and the area by index in "udt". The parcel stores both as codes, and the private constructor
 * matches them back by a linear search.
 */
package it.zalledor.free2move.business.stoppoint;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlDetail implements Parcelable {

  public AreaType urlType;
  public Protocol protocol;
  public String url;

  public UrlDetail(JSONObject poiObj) throws JSONException {
    this.loadFromJson(poiObj);
  }

  /**
   * Reads in the order writeToParcel writes: area code, URL, protocol code. A code that matches no
   * constant leaves the field null, so the 0 written for a missing protocol restores as null
   * because no Protocol has code 0.
   */
  private UrlDetail(Parcel in) {
    int typeCode = in.readInt();
    for (AreaType t : AreaType.values()) {
      if (t.code == typeCode) {
        this.urlType = t;
        break;
      }
    }
    this.url = in.readString();
    int protoCode = in.readInt();
    for (Protocol p : Protocol.values()) {
      if (p.code == protoCode) {
        this.protocol = p;
        break;
      }
    }
  }

  public static final Parcelable.Creator<UrlDetail> CREATOR = new Parcelable.Creator<UrlDetail>() {
    @Override
    public UrlDetail createFromParcel(Parcel in) {
      return new UrlDetail(in);
    }

    @Override
    public UrlDetail[] newArray(int size) {
      return new UrlDetail[size];
    }
  };

  /**
   * A null array returns null, so a stop without "uds" keeps null URL details.
   */
  public static ArrayList<UrlDetail> parseList(JSONArray stopPointsArr) throws JSONException {
    ArrayList<UrlDetail> rv = null;
    if (stopPointsArr != null) {
      rv = new ArrayList<>();
      for (int i = 0; i < stopPointsArr.length(); i++) {
        JSONObject jObj = stopPointsArr.getJSONObject(i);
        rv.add(new UrlDetail(jObj));
      }
    }
    return rv;
  }

  public void loadFromJson(JSONObject obj) throws JSONException {
    this.url = obj.getString("u");
    int proto = obj.getInt("ut");
    Protocol[] protocols = Protocol.values();
    Protocol protoEnum = null;
    // Matches "ut" by code: 1, 2 and 4 give HTTP, FTP and MAIL. Any other value, such as 3, leaves
    // protocol null.
    for (Protocol p : protocols) {
      if (p.code == proto) {
        protoEnum = p;
        break;
      }
    }
    this.protocol = protoEnum;
    // "udt" is used as an index into values(), not looked up by code. This matches the codes
    // because AreaType codes equal their ordinals, so 2 gives NOT_URBAN; a value outside 0 to 2
    // throws ArrayIndexOutOfBoundsException.
    this.urlType = AreaType.values()[obj.getInt("udt")];
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.urlType.code);
    dest.writeString(this.url);
    dest.writeInt(this.protocol == null ? 0 : this.protocol.code);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public AreaType getType() {
    return this.urlType;
  }

  public String getMimeType() {
    MimeTypeMap mime = MimeTypeMap.getSingleton();
    // Takes the text after the last dot as the extension, so "guide.pdf" gives "pdf". A URL
    // without a dot is passed whole, since lastIndexOf returns -1 and substring(0) keeps
    // everything. MimeTypeMap returns null for an extension it does not know.
    return mime.getMimeTypeFromExtension(this.url.substring(this.url.lastIndexOf(".") + 1));
  }

  public Protocol getProtocol() {
    return this.protocol;
  }

  public String getUrl() {
    return this.url;
  }

  public enum Protocol {
    /**
     * These codes are the values used in JSON "ut" and in the parcel. Code 0 belongs to no
     * constant, which is how the parcel marks a missing protocol.
     */
    HTTP(1), FTP(2), MAIL(4);

    public int code;

    Protocol(int code) {
      this.code = code;
    }
  }

  public enum AreaType {
    /**
     * These codes are written to the parcel, and because they equal the ordinals, the JSON index
     * in "udt" lands on the same constant.
     */
    UNKNOWN(0), URBAN(1), NOT_URBAN(2);

    public int code;

    AreaType(int code) {
      this.code = code;
    }
  }

}
