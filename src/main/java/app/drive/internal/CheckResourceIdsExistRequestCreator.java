/*
 * Reads and writes a CheckResourceIdsExistRequest through a Parcel, with the version code as field
 * 1 and a string list as field 2. Parsing walks headed fields up to the end position from the
 * object header and skips unknown ids. Writing takes the two values from a() and b() and emits
 * them under the same ids the reader expects.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.internal.CheckResourceIdsExistRequest;

import java.util.ArrayList;

public class CheckResourceIdsExistRequestCreator implements Parcelable.Creator
{

	public CheckResourceIdsExistRequestCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new CheckResourceIdsExistRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		// If field 2 never arrives, the list stays null and is passed to the constructor as null.
		ArrayList<String> list = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The field id is the header's low 16 bits, and the rest of the header is left to
			// ParcelReader.
			int fieldId = ((65535) & ((header)));
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				list = ParcelReader.readStringList(parcel, header);
			} else {
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		// A position that is not exactly end means a field size overran the object's bounds, so no
		// request is built.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new CheckResourceIdsExistRequest(versionCode, list);
		}
	}

	public static void writeToParcel(CheckResourceIdsExistRequest checkResourceIdsExistRequest, Parcel parcel) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, checkResourceIdsExistRequest.a());
		MapHelper.writeStringList(parcel, 2, checkResourceIdsExistRequest.b(), false);
		MapHelper.finishHeader(parcel, header);
	}
}
