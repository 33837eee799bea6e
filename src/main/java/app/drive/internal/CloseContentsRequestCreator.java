/*
 * Parcels a CloseContentsRequest as a version code, a Contents object and an optional Boolean in
 * fields 1 to 3. The Boolean is tri-state. The writer leaves out field 3 when the value is null.
 * The reader keeps null unless the field is present with a 4-byte payload.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.internal.CloseContentsRequest;

public class CloseContentsRequestCreator implements Parcelable.Creator {

	public CloseContentsRequestCreator(){
	}

	@Override
	public Object[] newArray(int size) {
		return new CloseContentsRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		// Boxed Boolean, so a request without field 3 comes back with null rather than false.
		Boolean flag = null;
		Contents contents = null;
		int versionCode = 0;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			int fieldId = ((65535) & ((header)));
			if (fieldId == 1) {
				versionCode = ParcelReader.readInteger(parcel, header);
			} else if (fieldId == 2) {
				contents = (Contents) ParcelReader.readParcelable(parcel, header, Contents.CREATOR);
			} else if (fieldId == 3) {
				// optional Boolean: a zero size means null
				int size = ParcelReader.readSize(parcel, header);
				if (size == 0) {
					flag = null;
				} else {
					// A non-empty field 3 must be exactly one 4-byte int.
					ParcelReader.validateSize(parcel, size, 4);
					// Any nonzero int reads as true, so a stored 7 comes back as Boolean true.
					if (parcel.readInt() != 0) {
						flag = Boolean.valueOf(true);
					} else {
						flag = Boolean.valueOf(false);
					}
				}
			} else {
				ParcelReader.skipUnknownField(parcel, header);
			}
		}
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new CloseContentsRequest(versionCode, contents, flag);
		}
	}

	public static void writeToParcel(CloseContentsRequest closeContentsRequest, Parcel parcel, int flags) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, closeContentsRequest.b);
		MapHelper.writeParcelable(parcel, 2, closeContentsRequest.c_4, flags, false);
		Boolean d = closeContentsRequest.d;
		// A null value writes nothing for field 3, and the reader then keeps its initial null.
		if (d != null) {
			// Writes the header for field 3 with a 4-byte size, followed by 1 or 0 as the payload,
			// so false round-trips as a stored 0.
			MapHelper.writeInt(parcel, 3, 4);
			int i;
			if (d.booleanValue()) {
				i = 1;
			} else {
				i = 0;
			}
			parcel.writeInt(i);
		}
		MapHelper.finishHeader(parcel, header);
	}
}
