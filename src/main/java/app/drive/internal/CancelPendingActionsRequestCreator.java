/*
 * Converts a CancelPendingActionsRequest to and from a Parcel as a run of headed fields, with
 * field 1 holding the version code and field 2 a string list. createFromParcel reads fields until
 * the end position set by the object header. writeToParcel writes the same two ids, so both sides
 * must agree on the numbering.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.internal.CancelPendingActionsRequest;

import java.util.ArrayList;

public class CancelPendingActionsRequestCreator implements Parcelable.Creator
{

	public CancelPendingActionsRequestCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new CancelPendingActionsRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		// The returned position marks where this object's fields stop, and it bounds the loop
		// below.
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		ArrayList<String> list = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits of the header are the field id, so a header of 0x00050002 selects
			// field 2.
			int fieldId = ((65535) & ((header)));
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				list = ParcelReader.readStringList(parcel, header);
			} else {
				// Ids other than 1 and 2 are stepped over, so extra fields do not stop the read.
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		// A field that claimed more bytes than the object holds leaves the position past end, and
		// the read fails here.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new CancelPendingActionsRequest(versionCode, list);
		}
	}

	public static void writeToParcel(CancelPendingActionsRequest cancelPendingActionsRequest, Parcel parcel) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, cancelPendingActionsRequest.b);
		MapHelper.writeStringList(parcel, 2, cancelPendingActionsRequest.c_4, false);
		MapHelper.finishHeader(parcel, header);
	}
}
