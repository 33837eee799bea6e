/*
 * Parcels a ListParentsRequest as a version code in field 1 and a DriveId in field 2. The reader
 * loops over headed fields up to the object's end and rebuilds the DriveId with its own CREATOR.
 * The writer emits both fields and passes its flags to the DriveId.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.ListParentsRequest;

public class ListParentsRequestCreator implements Parcelable.Creator
{

	public ListParentsRequestCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new ListParentsRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		// The value stays null if field 2 is missing, and the request is then built with a null
		// DriveId.
		DriveId driveId = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits of the header identify the field, and any id other than 1 or 2 is
			// skipped.
			int fieldId = ((65535) & ((header)));
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
			} else {
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		// Stopping anywhere but exactly at end means a field overran the object, so the read
		// fails.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new ListParentsRequest(versionCode, driveId);
		}
	}

	public static void writeToParcel(ListParentsRequest listParentsRequest, Parcel parcel, int flags) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, listParentsRequest.b);
		MapHelper.writeParcelable(parcel, 2, listParentsRequest.c_4, flags, false);
		MapHelper.finishHeader(parcel, header);
	}
}
