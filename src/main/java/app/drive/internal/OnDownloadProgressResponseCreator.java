/*
 * Parcels an OnDownloadProgressResponse as three fields: an int version code and two longs, the
 * first passed to the constructor as current and the second as total. Parsing accepts the fields
 * in any order up to the object's end. Writing emits them as ids 1 to 3 from b, c_4 and d.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.internal.OnDownloadProgressResponse;

public class OnDownloadProgressResponseCreator implements Parcelable.Creator
{

	public OnDownloadProgressResponseCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new OnDownloadProgressResponse[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		// Both longs start at 0, so a parcel missing field 2 or 3 reports 0 for that value.
		long current = 0L;
		long total = 0L;
		int versionCode = 0;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits of the header are the field id, so for example 0x00080003 selects
			// field 3.
			int fieldId = 65535 & header;
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				current = ParcelReader.readLong(parcel, header);
			} else if (fieldId == 3) {
				total = ParcelReader.readLong(parcel, header);
			} else {
				// Unknown ids are stepped over by their declared size instead of being read.
				ParcelReader.skipUnknownField(parcel, header);
			}
		}

		// An end position that was not hit exactly means the fields overran the object's bounds.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new OnDownloadProgressResponse(versionCode, current, total);
		}
	}

	/**
	 * There is no flags parameter because all three fields are scalars with no nested parcelables.
	 */
	public static void writeToParcel(OnDownloadProgressResponse onDownloadProgressResponse, Parcel parcel) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, onDownloadProgressResponse.b);
		MapHelper.writeLong(parcel, 2, onDownloadProgressResponse.c_4);
		MapHelper.writeLong(parcel, 3, onDownloadProgressResponse.d);
		MapHelper.finishHeader(parcel, header);
	}
}
