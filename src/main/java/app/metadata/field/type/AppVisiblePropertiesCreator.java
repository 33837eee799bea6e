/*
 * Reads and writes AppVisibleCustomProperties as a size-framed parcel holding two tagged fields:
 * an int under id 1 and a list of CustomProperty objects under id 2. writeToParcel writes both in
 * id order. createFromParcel loops until it reaches the frame end and keeps default values for any
 * missing id.
 */
package app.metadata.field.type;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;
import com.google.android.gms.drive.metadata.internal.CustomProperty;

import java.util.ArrayList;

public class AppVisiblePropertiesCreator
		implements Parcelable.Creator {
	@Override
	public Object[] newArray(int size) {
		return new AppVisibleCustomProperties[size];
	}

	public static void writeToParcel(AppVisibleCustomProperties appVisibleCustomProperties,
			Parcel parcel) {
		int headerLocation = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, appVisibleCustomProperties.b);
		MapHelper.writeParcelableList(parcel, 2, appVisibleCustomProperties.c_4, false);
		MapHelper.finishHeader(parcel, headerLocation);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int version = 0;
		ArrayList<CustomProperty> customProperties = null;
		// readSize yields an absolute end position, which is compared directly with dataPosition
		// below.
		int maxLength = ParcelReader.readSize(parcel);
		while (parcel.dataPosition() < maxLength) {
			int attribute = parcel.readInt();
			switch (attribute & 0xFFFF) {
				case 1:
					version = ParcelReader.readInt(parcel, attribute);
					break;
				case 2:
					// Each list element is rebuilt through CustomProperty.CREATOR, so nested items
					// follow that creator's format.
					customProperties = ParcelReader
							.readTypedList(parcel, attribute, CustomProperty.CREATOR);
					break;
				default:
					ParcelReader.skipUnknownField(parcel, attribute);
					break;
			}
		}
		// Overshooting the end offset throws instead of returning a half-read object.
		if (parcel.dataPosition() != maxLength) {
			throw new ParcelReader.ParcelOverreadException(
					StringUtils.formatWithValue("Overread allowed size end=", maxLength), parcel);
		}
		return new AppVisibleCustomProperties(version, customProperties);
	}
}
