/*
 * Creator for request type m, which on the wire holds a single DataType parcelable at id 1 and an
 * int at id 1000. write emits the two fields between beginHeader and finishHeader.
 * createFromParcel reads them back by id, skips unknown ids and rejects a read that passes the end
 * offset.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class DataTypeRequestCreator implements Parcelable.Creator<com.google.android.gms.fitness.request.m>
{
    /**
     * The flags value i is forwarded to the nested DataType write and has no other use here.
     */
    public static void write(com.google.android.gms.fitness.request.m dst, Parcel parcel, int i) {
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, dst.a(), i, false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.b());
        MapHelper.finishHeader(parcel, head);
    }

    @Override public com.google.android.gms.fitness.request.m createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        int version = 0;
        DataType dataType = null;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    dataType = ParcelReader.readParcelable(src, header, DataType.CREATOR);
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

        // A parcel without id 1 produces an m with a null DataType, and without id 1000 the
        // version passed is 0.
        return new com.google.android.gms.fitness.request.m(version, dataType);
    }

    @Override
    public com.google.android.gms.fitness.request.m[] newArray(int i) {
        return new com.google.android.gms.fitness.request.m[i];
    }
}
