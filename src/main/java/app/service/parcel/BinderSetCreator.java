/*
 * Serializes and parses ea as a numbered-field parcel. writeToParcel emits an int under field 1
 * and four binders under fields 3 to 6, between a header opened by beginHeader and closed by
 * finishHeader. createFromParcel reads the same numbers back in any order until the header's end
 * position, then builds an ea.
 */
package app.service.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.ea;

public class BinderSetCreator implements Parcelable.Creator {
    public static void writeToParcel(ea item, Parcel out) {
        // The position returned here is handed to finishHeader at the end, so every field write
        // must happen between these two calls.
        int start = MapHelper.beginHeader(out);

        MapHelper.writeIntWithHeader(out, 1, item.b);
        // Field 2 is never written here; the reader's default branch skips it if another writer
        // supplies it.
        MapHelper.writeBinder(out, 3, item.b(), false);
        MapHelper.writeBinder(out, 4, item.c(), false);
        MapHelper.writeBinder(out, 5, item.d(), false);
        MapHelper.writeBinder(out, 6, item.a(), false);

        MapHelper.finishHeader(out, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        IBinder field3 = null;

        IBinder field4 = null;

        IBinder field5 = null;

        IBinder field6 = null;
        int end = ParcelReader.readHeader(parcel);
        // Fields missing from the parcel keep these defaults: 0 for field 1 and null for each
        // binder.
        int field1 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header carry the field number; a number seen twice
            // overwrites the earlier value.
            switch ((header & 65535)) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    field3 = ParcelReader.readBinder(parcel, header);
                    break;
                case 4:
                    field4 = ParcelReader.readBinder(parcel, header);
                    break;
                case 5:
                    field5 = ParcelReader.readBinder(parcel, header);
                    break;
                case 6:
                    field6 = ParcelReader.readBinder(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches or passes end, so an unequal position means the
        // last field ran past the limit, e.g. end 100 with the position left at 104.
        if (parcel.dataPosition() != end) {
            StringBuilder message = new StringBuilder();
            message.append("Overread allowed size end=");
            message.append(end);
            throw new ParcelReader.ParcelOverreadException(message.toString(), parcel);
        } else {
            return new ea(field1, field3, field4, field5, field6);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new ea[size];
    }
}
