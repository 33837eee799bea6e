/*
 * Converts TileOverlayOptions to and from the field-tagged parcel layout used through ParcelReader
 * and MapHelper. writeTileOverlayOptions opens a header, writes five fields with ids 1 to 5 and
 * then closes the header. createFromParcel reads the header's end position and loops over tagged
 * fields until it reaches that position. Both sides must agree on each id and its type, because
 * the reader picks each value by id and not by position.
 */
package map.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

import com.google.android.gms.maps.model.TileOverlayOptions;

public class TileOverlayOptionsCreator implements Parcelable.Creator<TileOverlayOptions> {

    public TileOverlayOptionsCreator() {
    }

    /**
     * The order of these calls does not matter to the reader, but each id must keep its type: 1 is
     * an int, 2 a binder, 3 and 5 booleans, and 4 a float.
     */
    public static void writeTileOverlayOptions(TileOverlayOptions tileoverlayoptions, Parcel parcel) {
        int i = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, tileoverlayoptions.b());
        MapHelper.writeBinder(parcel, 2, tileoverlayoptions.e(), false);
        MapHelper.writeBoolean(parcel, 3, tileoverlayoptions.d());
        MapHelper.writeFloat(parcel, 4, tileoverlayoptions.c());
        MapHelper.writeBoolean(parcel, 5, tileoverlayoptions.a());
        MapHelper.finishHeader(parcel, i);
    }

    @Override
    public TileOverlayOptions createFromParcel(Parcel parcel) {
        // These are the values used when a field is absent from the parcel: field 5 starts as
        // true, and the others start as false, zero or null.
        IBinder ibinder = null;
        int i = ParcelReader.readHeader(parcel);
        float f = 0.0F;
        boolean flag5 = true;
        boolean flag3 = false;
        int j = 0;
        do {
            // The loop stops once the position reaches the end. Landing past the end means a field
            // read ran over the declared size, so it throws instead of returning a result.
            if (parcel.dataPosition() >= i) {
                if (parcel.dataPosition() != i) {
                    throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", i), parcel);
                } else {
                    return new TileOverlayOptions(j, ibinder, flag3, f, flag5);
                }
            }
            // For example, a header k of 0x00020004 selects case 4. The whole k, not just its id,
            // is handed to the reader.
            int k = parcel.readInt();
            // the low 16 bits of the field header hold the field id
            switch (0xffff & k) {
                case 1:
                    j = ParcelReader.readInteger(parcel, k);
                    break;

                case 2:
                    ibinder = ParcelReader.readBinder(parcel, k);
                    break;

                case 3:
                    flag3 = ParcelReader.readBoolean(parcel, k);
                    break;

                case 4:
                    f = ParcelReader.readFloat(parcel, k);
                    break;

                case 5:
                    flag5 = ParcelReader.readBoolean(parcel, k);
                    break;

                default:
                    // Any id outside 1 to 5 goes to skipUnknownField instead of failing the read.
                    ParcelReader.skipUnknownField(parcel, k);
                    break;
            }
        } while (true);
    }

    @Override
    public TileOverlayOptions[] newArray(int i) {
        return new TileOverlayOptions[i];
    }

}
