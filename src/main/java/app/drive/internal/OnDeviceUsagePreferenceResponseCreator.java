/*
 * Parcels an OnDeviceUsagePreferenceResponse as a version code in field 1 and a nested
 * FileUploadPreferencesImpl in field 2. createFromParcel walks the headed fields up to the
 * object's end, rebuilds the nested object with its CREATOR and skips unknown ids. writeToParcel
 * writes both fields and forwards its flags to the nested object.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.internal.FileUploadPreferencesImpl;
import com.google.android.gms.drive.internal.OnDeviceUsagePreferenceResponse;

public class OnDeviceUsagePreferenceResponseCreator implements Parcelable.Creator
{

	public OnDeviceUsagePreferenceResponseCreator()
	{
	}

	@Override
	public Object[] newArray(int size) {
		return new OnDeviceUsagePreferenceResponse[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		// The value stays null when field 2 is absent, and the response is then constructed with
		// null preferences.
		FileUploadPreferencesImpl preferences = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits of the header give the id, so only ids 1 and 2 are read and the rest
			// are skipped.
			int fieldId = ((65535) & ((header)));
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				// The cast is needed because the reader returns the value from the supplied
				// CREATOR, and that CREATOR decides the concrete type.
				preferences = (FileUploadPreferencesImpl) ParcelReader.readParcelable(parcel, header, FileUploadPreferencesImpl.CREATOR);
			} else {
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		// A read that ended past the object's end means some field's size was wrong, so the parse
		// is rejected.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new OnDeviceUsagePreferenceResponse(versionCode, preferences);
		}
	}

	public static void writeToParcel(OnDeviceUsagePreferenceResponse onDeviceUsagePreferenceResponse, Parcel parcel, int flags) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, onDeviceUsagePreferenceResponse.b);
		MapHelper.writeParcelable(parcel, 2, onDeviceUsagePreferenceResponse.c_4, flags, false);
		MapHelper.finishHeader(parcel, header);
	}
}
