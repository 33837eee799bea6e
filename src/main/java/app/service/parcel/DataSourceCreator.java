/*
 * Round-trips ms through a numbered-field parcel: field 1 holds a DataSource written with the
 * caller's flags and read back through DataSource.CREATOR, and field 1000 holds an int taken from
 * b().
 */
package app.service.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.internal.ms;

public class DataSourceCreator implements Parcelable.Creator {
    public static void writeToParcel(ms obj, Parcel out, int flags) {
        int start = MapHelper.beginHeader(out);
        // The flags argument is passed on to the nested DataSource's own write.
        MapHelper.writeParcelable(out, 1, obj.a(), flags, false);
        MapHelper.writeIntWithHeader(out, 1000, obj.b());
        MapHelper.finishHeader(out, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        DataSource source = null;
        int end = ParcelReader.readHeader(parcel);
        int versionField = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((header & 65535)) {
                case 1:
                    source = ParcelReader.readParcelable(parcel, header, DataSource.CREATOR);
                    break;
                case 1000:
                    versionField = ParcelReader.readInt(parcel, header);
                    break;
                // Unknown field numbers are skipped so extra fields from other writers do not stop
                // parsing.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }

        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(new StringBuilder().append("Overread allowed size end=").append(end).toString(), parcel);
        } else {
            // Constructor order is field 1000 then field 1, the reverse of the wire order; a
            // missing field leaves 0 or null.
            return new ms(versionField, source);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new ms[size];
    }
}
