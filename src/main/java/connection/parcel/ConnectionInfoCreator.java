/*
 * Converts ConnectionInfo to and from a Parcel in a tagged-field layout. writeConnectionInfo opens
 * a header region and writes a string under field 1 and ints under fields 1000 and 2.
 * createFromParcel walks the field headers up to the recorded end and routes each one by its id,
 * so the order of fields in the parcel does not matter.
 */
package connection.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.games.internal.ConnectionInfo;

public class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int readHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        int i2 = 0;
        String str = null;
        // The value from readHeader acts as the end position, and the loop stops once the cursor
        // reaches or passes it.
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            int i3 = 0xffff & readInt;
            if (i3 == 1) {
                str = ParcelReader.readString(parcel, readInt);
            } else if (i3 == 2) {
                i2 = ParcelReader.readInt(parcel, readInt);
            } else if (i3 != 1000) {
                // Unrecognised ids are skipped, so extra fields do not break reading. Fields that
                // are absent keep their defaults of null and 0.
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                i = ParcelReader.readInt(parcel, readInt);
            }
        }
        // Landing exactly on the end means every field was consumed within bounds. Overshooting it
        // throws instead of returning a partly filled object.
        if (parcel.dataPosition() == readHeader) {
            return new ConnectionInfo(i, str, i2);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", readHeader), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new ConnectionInfo[i];
    }

    public static void writeConnectionInfo(ConnectionInfo connectionInfo, Parcel parcel) {
        int beginHeader = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, connectionInfo.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, connectionInfo.a());
        MapHelper.writeIntWithHeader(parcel, 2, connectionInfo.c());
        MapHelper.finishHeader(parcel, beginHeader);
    }
}
