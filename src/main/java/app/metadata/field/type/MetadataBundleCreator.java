/*
 * Parcels a MetadataBundle as a framed int under id 1 and a Bundle under id 2. writeToParcel
 * writes them in id order, and createFromParcel rebuilds the object from whichever ids appear.
 */
package app.metadata.field.type;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class MetadataBundleCreator implements Parcelable.Creator {

	@Override
	public Object[] newArray(int size) {
		return new MetadataBundle[size];
	}

	public static void writeToParcel(MetadataBundle metadataBundle, Parcel parcel) {
		int headerPosition = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, metadataBundle.b);
		MapHelper.writeBundle(parcel, 2, metadataBundle.c_4, false);
		MapHelper.finishHeader(parcel, headerPosition);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int version = 0;
		Bundle bundle = null;
		int maxLength = ParcelReader.readSize(parcel);
		while (parcel.dataPosition() < maxLength) {
			int attribute = parcel.readInt();
			// The field id is the low 16 bits of the header int, and unknown ids are skipped.
			switch (attribute & 0xFFFF) {
				case 1:
					version = ParcelReader.readInt(parcel, attribute);
					break;
				case 2:
					bundle = ParcelReader.readBundle(parcel, attribute);
					break;
				default:
					ParcelReader.skipUnknownField(parcel, attribute);
					break;
			}
		}
		// If reading ends past the end offset, the parcel is rejected with an exception; missing
		// ids leave version at 0 and bundle null.
		if (parcel.dataPosition() != maxLength) {
			throw new ParcelReader.ParcelOverreadException(
					StringUtils.formatWithValue("Overread allowed size end=", maxLength), parcel);
		}
		return new MetadataBundle(version, bundle);
	}

}
