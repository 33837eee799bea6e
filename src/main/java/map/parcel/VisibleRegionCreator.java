/*
 * Reads and writes VisibleRegion in the same field-tagged layout: an int in field 1, four LatLng
 * values in fields 2 to 5, and a LatLngBounds in field 6. readVisibleRegion does the typed decode.
 * createFromParcel only forwards to it, because this class implements the raw Parcelable.Creator
 * and must return Object. writeVisibleRegion produces exactly the ids the reader switches on, so
 * the two must change together.
 */
package map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class VisibleRegionCreator implements Parcelable.Creator {

    public VisibleRegionCreator() {
    }

    /**
     * Loops from the current position to the end read from the header, switching on each field's
     * id. Fields that are not present keep their start values. For example, a parcel holding only
     * field 1 yields a VisibleRegion with four null corners and null bounds.
     */
    public VisibleRegion readVisibleRegion(Parcel parcel) {
        int  i = ParcelReader.readHeader(parcel);
        int j = 0;
        LatLng firstLatlng = null;
        LatLng secondLatlng = null;
        LatLng thirdLatlng = null;
        LatLng fourthLatlng = null;
        LatLngBounds latlngbounds = null;
        do {
            // Landing exactly on the end returns the built object; passing the end throws
            // ParcelOverreadException.
            if (parcel.dataPosition() >= i) {
                if (parcel.dataPosition() != i) {
                    throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", i), parcel);
                } else {
                    return new VisibleRegion(j, firstLatlng, secondLatlng, thirdLatlng, fourthLatlng, latlngbounds);
                }
            }
            // For example, a header k of 0x00100004 selects case 4 and fills the third corner. The
            // full k is passed to the reader along with the parcel.
            int k = parcel.readInt();
            // the low 16 bits of the field header hold the field id
            switch (0xffff & k) {
                case 1:
                    j = ParcelReader.readInteger(parcel, k);
                    break;

                case 2:
                    // Each corner is decoded with LatLng.CREATOR. Fields 2 to 5 become the second
                    // to fifth constructor arguments, in that order.
                    firstLatlng = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                    break;

                case 3:
                    secondLatlng = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                    break;

                case 4:
                    thirdLatlng = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                    break;

                case 5:
                    fourthLatlng = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                    break;

                case 6:
                    latlngbounds = ParcelReader.readParcelable(parcel, k, LatLngBounds.CREATOR);
                    break;

                default:
                    ParcelReader.skipUnknownField(parcel, k);
                    break;
            }
        } while (true);
    }

    /**
     * This only forwards to readVisibleRegion, whose declared return type is VisibleRegion.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readVisibleRegion(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        // The array created is a VisibleRegion array even though the declared return type is
        // Object[], so callers can cast it.
        return new VisibleRegion[i];
    }

	public static void writeVisibleRegion(VisibleRegion visibleregion,
			Parcel parcel, int flags) {
		// The returned start value must be handed to finishHeader after all six fields so that the
		// block begun here is closed.
		int i = MapHelper.beginHeader(parcel);
		MapHelper.writeIntWithHeader(parcel, 1, visibleregion.a());
		// The caller's flags are forwarded to every nested parcelable. Fields 2 to 6 come from
		// nearLeft, nearRight, farLeft, farRight and latLngBounds in that order.
		MapHelper.writeParcelable(parcel, 2, visibleregion.nearLeft, flags, false);
		MapHelper.writeParcelable(parcel, 3, visibleregion.nearRight, flags, false);
		MapHelper.writeParcelable(parcel, 4, visibleregion.farLeft, flags, false);
		MapHelper.writeParcelable(parcel, 5, visibleregion.farRight, flags, false);
		MapHelper.writeParcelable(parcel, 6, visibleregion.latLngBounds, flags, false);
		MapHelper.finishHeader(parcel, i);
		
	}

}
