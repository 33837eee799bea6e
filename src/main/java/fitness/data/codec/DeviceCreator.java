/*
 * Writes Device values as a tagged Parcel body and rebuilds them from one, reading ids 1 to 6 and
 * 1000 in whatever order they appear. The reader keeps ids 1, 2 and 4 as the manuf, name and uid
 * strings, and ids 5 and 6 as type and platformType. Id 3 is consumed, but no constructor argument
 * comes from it. Unknown ids are skipped, and a read that ends past the body throws.
 */
package fitness.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;
import com.google.android.gms.fitness.data.Device;

public class DeviceCreator implements Parcelable.Creator {
    public static void writeToParcel(Device device, Parcel parcel) {
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, device.a(), false);
        // Id 1000 is written second, which is harmless because the reader dispatches on ids, not
        // on positions.
        MapHelper.writeIntWithHeader(parcel, 1000, device.f());
        MapHelper.writeString(parcel, 2, device.b(), false);
        MapHelper.writeString(parcel, 3, device.e(), false);
        MapHelper.writeString(parcel, 4, device.i(), false);
        MapHelper.writeIntWithHeader(parcel, 5, device.getType());
        MapHelper.writeIntWithHeader(parcel, 6, device.g());
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int type = 0;
        int platformType = 0;
        int version = 0;
        String uid = null;
        String manuf = null;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // For example, a header word of 0x00080005 masks to field 5 and is read into type. The
            // upper bits do not affect which case runs.
            int field = 0xffff & header;
            switch (field) {
                case 1:
                    manuf = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    // field 3 is read but not used
                    ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    uid = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    platformType = ParcelReader.readInt(parcel, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping keeps the loop moving toward end when a body carries ids outside 1
                    // to 6 and 1000.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concat("Overread allowed size end=", end), parcel);
        }
        // The constructor order differs from the id order: version first, then manuf (1), name
        // (2), uid (4), type (5) and platformType (6). Any absent string stays null and any absent
        // int stays 0.
        return new Device(version, manuf, name, uid, type, platformType);
    }

    @Override
    public Object[] newArray(int i) {
        return new Device[i];
    }
}
