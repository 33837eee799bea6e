/*
 * Converts a CloseContentsAndUpdateMetadataRequest to and from a Parcel using seven numbered
 * fields. The fields are the version code, a DriveId, a MetadataBundle, Contents, a boolean, a
 * string and an int, numbered 1 to 7 in that order. The reader collects whichever fields appear,
 * in any order, then passes them to the constructor in id order. The writer emits them in the same
 * order and hands its flags down to the three nested parcelables.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.CloseContentsAndUpdateMetadataRequest;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CloseContentsAndUpdateMetadataRequestCreator implements Parcelable.Creator {

	public CloseContentsAndUpdateMetadataRequestCreator(){
	}

	@Override
	public Object[] newArray(int size) {
		return new CloseContentsAndUpdateMetadataRequest[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		// Each value starts as null, false or 0 and keeps that value when its field is absent from
		// the parcel.
		MetadataBundle metadata = null;
		DriveId driveId = null;
		String tag = null;
		boolean flag = false;
		int versionCode = 0;
		int option = 0;
		Contents contents = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The switch is on the low 16 bits of the header, and a default placed first still
			// only catches ids 1 to 7 are not matched by.
			switch (((65535) & ((header)))) {
				default:
					ParcelReader.skipUnknownField(parcel, header);
					break;
				case 1:
					versionCode = ParcelReader.readInteger(parcel, header);
					break;
				case 2:
					// Nested objects are rebuilt by the CREATOR of their own type, which reads
					// within this field's bounds.
					driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
					break;
				case 3:
					metadata = (MetadataBundle) ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
					break;
				case 4:
					contents = (Contents) ParcelReader.readParcelable(parcel, header, Contents.CREATOR);
					break;
				case 5:
					flag = ParcelReader.readBoolean(parcel, header);
					break;
				case 6:
					tag = ParcelReader.readString(parcel, header);
					break;
				case 7:
					option = ParcelReader.readInteger(parcel, header);
					break;
				
			}
		}
		// The end check makes sure the nested reads consumed exactly the bytes this object
		// declared.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
		} else {
			return new CloseContentsAndUpdateMetadataRequest(versionCode, driveId, metadata, contents, flag, tag, option);
		}
	}

	/**
	 * The flags argument is forwarded to the nested writes for fields 2 to 4 only, and the scalar
	 * fields ignore it.
	 */
	public static void writeToParcel(CloseContentsAndUpdateMetadataRequest closeContentsAndUpdateMetadataRequest, Parcel parcel, int flags) {
		int header = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, closeContentsAndUpdateMetadataRequest.b);
		MapHelper.writeParcelable(parcel, 2, closeContentsAndUpdateMetadataRequest.c_4, flags, false);
		MapHelper.writeParcelable(parcel, 3, closeContentsAndUpdateMetadataRequest.d, flags, false);
		MapHelper.writeParcelable(parcel, 4, closeContentsAndUpdateMetadataRequest.e, flags, false);
		MapHelper.writeBoolean(parcel, 5, closeContentsAndUpdateMetadataRequest.f);
		MapHelper.writeString(parcel, 6, closeContentsAndUpdateMetadataRequest.g, false);
		MapHelper.writeIntWithHeader(parcel, 7, closeContentsAndUpdateMetadataRequest.h);
		MapHelper.finishHeader(parcel, header);
	}
}
