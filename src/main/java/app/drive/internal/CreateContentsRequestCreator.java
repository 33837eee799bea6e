/*
 * Parcels a CreateContentsRequest as two int fields: the version code as field 1 and a mode as
 * field 2. The reader walks headed fields up to the object's end and skips unknown ids.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.internal.CreateContentsRequest;

public class CreateContentsRequestCreator implements Parcelable.Creator {

	public CreateContentsRequestCreator(){
	}

	@Override
	public Object[] newArray(int size) {
		return new CreateContentsRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		// Field 2 overwrites this value when present, so a parcel without field 2 yields a request
		// with mode 536870912.
		int mode = 536870912;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			int fieldId = header & '\uFFFF';
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				mode = ParcelReader.readInteger(parcel, header);
			} else {
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		// Rejects the parcel if a field's declared size carried the read past the object's end.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new CreateContentsRequest(versionCode, mode);
		}
	}

	public static void writeToParcel(CreateContentsRequest createContentsRequest, Parcel parcel) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, createContentsRequest.b);
		MapHelper.writeIntWithHeader(parcel, 2, createContentsRequest.c_4);
		MapHelper.finishHeader(parcel, header);
	}
}
