/*
 * Parcels c_2 as a block of two ints and a Bundle under ids 1, 2 and 3. writeBundleHolder fills
 * these fields from a(), getType() and b(). createFromParcel reads them back by id and passes them
 * to the c_2 constructor in id order.
 */
package map.parcel.binder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class ParcelableBundleCreator implements Parcelable.Creator {

    public ParcelableBundleCreator() {
    }

    public static void writeBundleHolder(
			com.google.android.gms.maps.model.internal.c_2 parcelablebundle,
			Parcel parcel) {
		int i = MapHelper.beginHeader(parcel);
	    MapHelper.writeIntWithHeader(parcel, 1, parcelablebundle.a());
	    // Field 2 is written from getType(). On reading it lands in j, which is the constructor's
	    // second argument.
	    MapHelper.writeIntWithHeader(parcel, 2, parcelablebundle.getType());
	    MapHelper.writeBundle(parcel, 3, parcelablebundle.b(), false);
	    MapHelper.finishHeader(parcel, i);
	}

    @Override
    public com.google.android.gms.maps.model.internal.c_2 createFromParcel(Parcel parcel) {
        int i = ParcelReader.readHeader(parcel);
        Bundle bundle = null;
        int j = 0;
        // k takes field 1 and j takes field 2. The constructor call below therefore receives field
        // 1 first, even though j is declared earlier.
        int k = 0;
        do {
            if (parcel.dataPosition() >= i) {
                if (parcel.dataPosition() != i) {
                    throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", i), parcel);
                } else {
                    // A parcel that ends right after its header yields c_2(0, 0, null).
                    return new com.google.android.gms.maps.model.internal.c_2(k, j, bundle);
                }
            }
            int l = parcel.readInt();
            // the low 16 bits of the field header hold the field id
            switch (0xffff & l) {
                case 1:
                    k = ParcelReader.readInteger(parcel, l);
                    break;

                case 2:
                    j = ParcelReader.readInteger(parcel, l);
                    break;

                case 3:
                    bundle = ParcelReader.readBundle(parcel, l);
                    break;

                default:
                    // Unknown ids are skipped, so a block with extra fields still decodes its
                    // first three.
                    ParcelReader.skipUnknownField(parcel, l);
                    break;
            }
        } while (true);
    }

    @Override
    public com.google.android.gms.maps.model.internal.c_2[] newArray(int i) {
        return new com.google.android.gms.maps.model.internal.c_2[i];
    }

}
