/*
 * Creator for request type j, whose wire form is just a string at id 1 and an int at id 1000.
 * write brackets the two fields with beginHeader and finishHeader. createFromParcel reads them
 * back by id, skips other ids and throws if reading ran past the end offset.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class NamedRequestCreator implements Parcelable.Creator<com.google.android.gms.fitness.request.j>
{
    /**
     * No flags parameter is taken because neither written field is a parcelable.
     */
    public static void write(com.google.android.gms.fitness.request.j dst, Parcel parcel) {
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, dst.a(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.b());
        MapHelper.finishHeader(parcel, head);
    }

    @Override public com.google.android.gms.fitness.request.j createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        int version = 0;
        String name = null;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    name = ParcelReader.readString(src, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(src, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(src, header);
            }
        }

        if (src.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), src);
        }

        // A parcel lacking id 1 yields a j built with a null name; without id 1000 the version is
        // 0.
        return new com.google.android.gms.fitness.request.j(version, name);
    }

    @Override
    public com.google.android.gms.fitness.request.j[] newArray(int i) {
        return new com.google.android.gms.fitness.request.j[i];
    }
}
