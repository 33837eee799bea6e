/*
 * Converts a_2 to and from a four-field tagged block: an int, a byte, a Bundle and a Bitmap under
 * ids 1 to 4. createFromParcel collects each field by id and then builds a_2 with the four values
 * in id order. writeImageData emits the same ids, so both methods must be changed together.
 */
package map.parcel.binder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class ImageDataCreator implements Parcelable.Creator<com.google.android.gms.maps.model.internal.a_2> {

    public ImageDataCreator() {
    }

    @Override
    public com.google.android.gms.maps.model.internal.a_2 createFromParcel(Parcel parcel) {
        int i = ParcelReader.readHeader(parcel);
        // Absent fields keep these values: a null bitmap and bundle, and a zero int and byte.
        Bitmap bitmap = null;
        Bundle bundle = null;
        int j = 0;
        byte byteValue = 0;
        do {
            if (parcel.dataPosition() >= i) {
                if (parcel.dataPosition() != i) {
                    throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", i), parcel);
                } else {
                    // The constructor arguments follow field order 1, 2, 3, 4.
                    return new com.google.android.gms.maps.model.internal.a_2(j, byteValue, bundle, bitmap);
                }
            }
            int k = parcel.readInt();
            // the low 16 bits of the field header hold the field id
            switch (0xffff & k) {
            case 1:
            	j = ParcelReader.readInteger(parcel, k);
            	break;
            case 2:
            	byteValue = ParcelReader.readByte(parcel, k);
            	break;
            case 3:
            	bundle = ParcelReader.readBundle(parcel, k);
            	break;
            case 4:
            	// The bitmap is decoded through Bitmap.CREATOR, the same creator the writer's
            	// parcelable write pairs with.
            	bitmap = ParcelReader.readParcelable(parcel, k, Bitmap.CREATOR);
            	break;
                default:
                	ParcelReader.skipUnknownField(parcel, k);
                	break;
            }
        } while (true);
    }

    @Override
    public com.google.android.gms.maps.model.internal.a_2[] newArray(int i) {
        return new com.google.android.gms.maps.model.internal.a_2[i];
    }

	/**
	 * The getter letters do not follow id order: b() goes to field 1, c() to 2, d() to 3 and a()
	 * to 4. Match the two sides by id, not by letter.
	 */
	public static void writeImageData(com.google.android.gms.maps.model.internal.a_2 imagedata,
			Parcel parcel, int flags) {
		int i = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, imagedata.b());
		MapHelper.writeByte(parcel, 2, imagedata.c());
		MapHelper.writeBundle(parcel, 3, imagedata.d(), false);
		MapHelper.writeParcelable(parcel, 4, imagedata.a(), flags, false);
		MapHelper.finishHeader(parcel, i);
	}

}
