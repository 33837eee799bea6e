/*
 * Writes an aw as two ints, a long and a list of an under ids 1 to 4, and rebuilds it from that
 * tagged form. List elements are read back through an.CREATOR, which ties this format to the
 * layout of an. Reading tolerates any field order and skips unknown ids.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.an;
import com.google.android.gms.wearable.internal.aw;

public class EventBundleCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(aw bundle, android.os.Parcel parcel) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, bundle.b);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 2, bundle.c_4);
        // Field 3 must stay a long here to match the readLong call in createFromParcel.
        app.gms.parcel.MapHelper.writeLong(parcel, 3, bundle.d);
        app.gms.parcel.MapHelper.writeParcelableList(parcel, 4, bundle.e, false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        // A raw ArrayList that stays null, not empty, when field 4 is absent, so the aw then
        // receives null.
        java.util.ArrayList entries = null;
        long longValue = 0;
        int value = 0;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            switch ((65535 & fieldHeader)) {
                case 1:
                    version = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    value = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    longValue = app.gms.parcel.ParcelReader.readLong(parcel, fieldHeader);
                    break;
                case 4:
                    entries = app.gms.parcel.ParcelReader.readTypedList(parcel, fieldHeader, an.CREATOR);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            // Constructor order is version, the int from id 2, the long, then the list.
            return new aw(version, value, longValue, entries);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new aw[size];
    }
}
