/*
 * Parcels a LoadRealtimeRequest using three fields: the version code, a DriveId and a boolean.
 * Parsing reads headed fields in any order until the object's end, skips unknown ids and fails if
 * the reads overran. Writing emits fields 1 to 3 in order and forwards its flags only to the
 * DriveId.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.LoadRealtimeRequest;

public class LoadRealtimeRequestCreator implements Parcelable.Creator
{

	public LoadRealtimeRequestCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new LoadRealtimeRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		DriveId driveId = null;
		// The boolean defaults to false when field 3 is absent, so a missing field and an explicit
		// false read back the same.
		boolean flag = false;
		int versionCode = 0;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// Masking with 65535 keeps the low 16 bits of the header, which hold the field id.
			int fieldId = 65535 & header;
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
			} else if (fieldId == 3) {
				flag = ParcelReader.readBoolean(parcel, header);
			} else {
				// Skipping by the header's size keeps the position aligned for the next field.
				ParcelReader.skipUnknownField(parcel, header);
			}
		}

		// The position must land exactly on end, or the nested fields' sizes did not add up to the
		// object.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new LoadRealtimeRequest(versionCode, driveId, flag);
		}
	}

	public static void writeToParcel(LoadRealtimeRequest loadRealtimeRequest, Parcel parcel, int flags) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, loadRealtimeRequest.b);
		MapHelper.writeParcelable(parcel, 2, loadRealtimeRequest.c_4, flags, false);
		MapHelper.writeBoolean(parcel, 3, loadRealtimeRequest.d);
		MapHelper.finishHeader(parcel, header);
	}
}
