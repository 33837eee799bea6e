/*
 * Converts CustomPropertyKey objects to and from a Parcel as tagged fields 1 to 3 inside a
 * size-framed block. writeToParcel emits the fields in id order, and createFromParcel reads them
 * back in whatever order they appear.
 */
package app.metadata.field;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

public class CustomPropertyKeyCreator
		implements Parcelable.Creator {
	@Override
	public Object[] newArray(int size) {
		return new CustomPropertyKey[size];
	}

	public static void writeToParcel(CustomPropertyKey customPropertyKey,
			Parcel parcel) {
		int j = MapHelper.beginHeader(parcel);
		// Field ids 1 to 3 here must match the case labels in createFromParcel, or values are
		// skipped or land in the wrong constructor argument.
		MapHelper.writeIntWithHeader(parcel, 1, customPropertyKey.b);
		MapHelper.writeString(parcel, 2, customPropertyKey.c_4, false);
		MapHelper.writeIntWithHeader(parcel, 3, customPropertyKey.d);
		MapHelper.finishHeader(parcel, j);
	}

	@Override
	public Object createFromParcel(Parcel paramParcel) {
		int version = 0;
		String key = null;
		int visibility = 0;

		int i = ParcelReader.readSize(paramParcel);
		while (paramParcel.dataPosition() < i) {
			int j = paramParcel.readInt();
			switch (j & 0xFFFF) {
				case 1:
					version = ParcelReader.readInt(paramParcel, j);
					break;
				case 2:
					key = ParcelReader.readString(paramParcel, j);
					break;
				case 3:
					visibility = ParcelReader.readInt(paramParcel, j);
					break;
				default:
					// Unknown ids are skipped rather than rejected, so a parcel with extra fields
					// still decodes; absent fields keep 0 or null.
					ParcelReader.skipUnknownField(paramParcel, j);
					break;
			}
		}
		// Ending past the end offset from readSize means a field overran the frame, and that is
		// rejected.
		if (paramParcel.dataPosition() != i) {
			throw new ParcelReader.ParcelOverreadException(
					StringUtils.formatWithValue("Overread allowed size end=", i), paramParcel);
		}
		return new CustomPropertyKey(version, key, visibility);
	}
}
