/*
 * Parcels CustomProperty objects as a framed set of three tagged fields: an int, a nested
 * CustomPropertyKey and a string. The nested key is written with the caller's flags and read back
 * through CustomPropertyKey.CREATOR, so its bytes sit inside this object's frame.
 */
package app.metadata.field.type;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.metadata.internal.CustomProperty;

public class CustomPropertyCreator
		implements Parcelable.Creator {
	@Override
	public Object[] newArray(int size) {
		return new CustomProperty[size];
	}

	public static void writeToParcel(CustomProperty customProperty, Parcel parcel,
			int flags) {
		int headerPosition = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, customProperty.b);
		// flags is passed only to this nested write; the int and string fields do not take it.
		MapHelper.writeParcelable(parcel, 2, customProperty.c_4, flags, false);
		MapHelper.writeString(parcel, 3, customProperty.d, false);
		MapHelper.finishHeader(parcel, headerPosition);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int version = 0;
		CustomPropertyKey key = null;
		String value = null;
		int maxLength = ParcelReader.readSize(parcel);
		while (parcel.dataPosition() < maxLength) {
			int attribute = parcel.readInt();
			switch (attribute & 0xFFFF) {
				case 1:
					version = ParcelReader.readInt(parcel, attribute);
					break;
				case 2:
					// If id 2 is missing, key stays null and the constructor receives null.
					key = ParcelReader.readParcelable(parcel, attribute, CustomPropertyKey.CREATOR);
					break;
				case 3:
					value = ParcelReader.readString(parcel, attribute);
					break;
				default:
					ParcelReader.skipUnknownField(parcel, attribute);
					break;
			}
		}
		// A position past the end offset means a field read over the frame boundary, so this
		// throws.
		if (parcel.dataPosition() != maxLength) {
			throw new ParcelReader.ParcelOverreadException(
					StringUtils.formatWithValue("Overread allowed size end=", maxLength), parcel);
		}
		return new CustomProperty(version, key, value);
	}
}
