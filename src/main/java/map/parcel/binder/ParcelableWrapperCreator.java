/*
 * Parcels e_2 as an int in field 1 and a nested a_2 in field 2. Unlike the other readers here,
 * createFromParcel uses a plain while loop and checks the end position once after it. The result
 * is the same: ending exactly at the end returns, and overshooting throws.
 */
package map.parcel.binder;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class ParcelableWrapperCreator implements Parcelable.Creator {

	public ParcelableWrapperCreator() {
	}

	@Override
	public com.google.android.gms.maps.model.internal.e_2 createFromParcel(Parcel parcel) {
		com.google.android.gms.maps.model.internal.a_2 imagedata = null;
		int i = ParcelReader.readHeader(parcel);
		int j = 0;
		// If the position already equals the end, no field is read and e_2 receives 0 and null.
		while (parcel.dataPosition() < i) {
			int k = parcel.readInt();
			// the low 16 bits of the field header hold the field id
			switch (0xffff & k) {
			case 1:
				j = ParcelReader.readInteger(parcel, k);
				break;
			case 2:
				imagedata = ParcelReader
						.readParcelable(parcel, k,
								com.google.android.gms.maps.model.internal.a_2.CREATOR);
				break;
			default:
				ParcelReader.skipUnknownField(parcel, k);
				break;
			}
		}
		if (parcel.dataPosition() != i) {
			throw new ParcelReader.ParcelOverreadException(
					StringUtils.format("Overread allowed size end=", i), parcel);
		} else {
			return new com.google.android.gms.maps.model.internal.e_2(j,
					imagedata);
		}
	}

	@Override
	public com.google.android.gms.maps.model.internal.e_2[] newArray(int i) {
		return new com.google.android.gms.maps.model.internal.e_2[i];
	}

	public static void writeWrapper(com.google.android.gms.maps.model.internal.e_2 wrapper,
			Parcel parcel, int flags) {
		int i = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, wrapper.a());
		// The flags are forwarded to the nested a_2 write; the reader decodes that field with
		// a_2.CREATOR.
		MapHelper.writeParcelable(parcel, 2, wrapper.b(), flags, false);
		MapHelper.finishHeader(parcel, i);
	}
}
