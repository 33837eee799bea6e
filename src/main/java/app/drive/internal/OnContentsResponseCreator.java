/*
 * Converts an OnContentsResponse to and from a Parcel: the version code in field 1, a Contents
 * object in field 2 and a boolean in field 3. The reader stops at the end position from the object
 * header, and it fails if the position does not land exactly there. The writer uses the same ids
 * and passes its flags to the nested Contents.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.internal.OnContentsResponse;

public class OnContentsResponseCreator implements Parcelable.Creator
{

	public OnContentsResponseCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new OnContentsResponse[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		// Absent fields leave these at null, false and 0, and those values reach the constructor
		// unchanged.
		Contents contents = null;
		boolean flag = false;
		int versionCode = 0;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The field id sits in the low 16 bits of the header, and the bits above it are not
			// used here.
			int fieldId = ((65535) & ((header)));
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				// Contents is rebuilt by its own CREATOR and cast back from the reader's result.
				contents = (Contents) ParcelReader.readParcelable(parcel, header, Contents.CREATOR);
			} else if (fieldId == 3) {
				flag = ParcelReader.readBoolean(parcel, header);
			} else {
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		// An overrun here means a declared field size went past the object's end.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new OnContentsResponse(versionCode, contents, flag);
		}
	}

	public static void writeToParcel(OnContentsResponse onContentsResponse, Parcel parcel, int flags) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, onContentsResponse.b);
		MapHelper.writeParcelable(parcel, 2, onContentsResponse.c_4, flags, false);
		MapHelper.writeBoolean(parcel, 3, onContentsResponse.d);
		MapHelper.finishHeader(parcel, header);
	}
}
