/*
 * Converts dr to and from a numbered-field parcel of seventeen fields: ints at 1, 11 and 12, a
 * boolean at 8, strings at 7, 9, 13 and 16, nested parcelables at 2, 14 and 17, and binders at 3
 * to 6, 10 and 15. writeToParcel pulls them from dr's fields and accessor methods.
 * createFromParcel reads them back in any order and skips unknown numbers. It checks that it
 * stopped exactly at the header's end and passes all seventeen values to the dr constructor in
 * field-number order.
 */
package app.service.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.internal.do_;
import com.google.android.gms.internal.dr;
import com.google.android.gms.internal.gs;
import com.google.android.gms.internal.y;

/**
 * The static writer and the instance reader must agree on each field number and type; changing one
 * side without the other breaks the round trip.
 */
public class RequestCreator implements Parcelable.Creator {
    /**
     * Writes the fields of {@code request} into {@code parcel} as numbered parcel fields.
     *
     * @param request the source object
     * @param parcel  the target Parcel
     * @param flags   Parcel flags
     */
    public static void writeToParcel(dr request, Parcel parcel, int flags) {
        // begin parcel write
        int startPos = MapHelper.beginHeader(parcel);

        MapHelper.writeIntWithHeader(parcel, 1, request.b);
        // The flags argument is passed on to each nested parcelable write, at fields 2, 14 and 17.
        MapHelper.writeParcelable(parcel, 2, request.c_4, flags, false);
        MapHelper.writeBinder(parcel, 3, request.a(), false);
        MapHelper.writeBinder(parcel, 4, request.b(), false);
        MapHelper.writeBinder(parcel, 5, request.c(), false);
        MapHelper.writeBinder(parcel, 6, request.d(), false);

        MapHelper.writeString(parcel, 7, request.h, false);
        MapHelper.writeBoolean(parcel, 8, request.i);
        MapHelper.writeString(parcel, 9, request.j, false);

        MapHelper.writeBinder(parcel, 10, request.f(), false);

        MapHelper.writeIntWithHeader(parcel, 11, request.l);
        MapHelper.writeIntWithHeader(parcel, 12, request.m);

        MapHelper.writeString(parcel, 13, request.n, false);
        MapHelper.writeParcelable(parcel, 14, request.o, flags, false);

        MapHelper.writeBinder(parcel, 15, request.e(), false);
        // Field 17 is written before 16; readers match by number, so wire order does not affect
        // the result.
        MapHelper.writeParcelable(parcel, 17, request.r, flags, false);

        MapHelper.writeString(parcel, 16, request.q_2, false);

        MapHelper.finishHeader(parcel, startPos);
        // end parcel write
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Every local starts as null, false or 0, which is what the constructor receives for a
        // field the parcel lacks.
        do_ field2 = null;

        IBinder field3 = null;

        IBinder field4 = null;

        IBinder field5 = null;

        IBinder field6 = null;

        String field7 = null;

        String field9 = null;

        IBinder field10 = null;

        String field13 = null;

        gs field14 = null;

        IBinder field15 = null;

        String field16 = null;

        y field17 = null;

        boolean field8 = false;
        int field11 = 0;
        int field12 = 0;
        // begin parsing
        int end = ParcelReader.readHeader(parcel);
        int field1 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field number; a number seen twice keeps its
            // last value.
            switch ((header & 65535)) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Nested objects are built by their own CREATOR, which consumes their bytes
                    // from the same parcel.
                    field2 = ParcelReader.readParcelable(parcel, header, do_.CREATOR);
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
                case 7:
                    field7 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    field8 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    field9 = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    field10 = ParcelReader.readBinder(parcel, header);
                    break;
                case 11:
                    field11 = ParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    field12 = ParcelReader.readInt(parcel, header);
                    break;
                case 13:
                    field13 = ParcelReader.readString(parcel, header);
                    break;
                case 14:
                    field14 = ParcelReader.readParcelable(parcel, header, gs.CREATOR);
                    break;
                case 15:
                    field15 = ParcelReader.readBinder(parcel, header);
                    break;
                case 16:
                    field16 = ParcelReader.readString(parcel, header);
                    break;
                case 17:
                    field17 = ParcelReader.readParcelable(parcel, header, y.CREATOR);
                    break;
                default:
                    // Skipping unknown numbers keeps the read position aligned with the next
                    // header.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // The loop can only stop at or past end, so inequality means the last field overran; e.g.
        // end 200 with position 208 throws.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + end, parcel);
        } else {
            // assemble final object
            dr request = new dr(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17);
            return request;
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new dr[size];
    }
}
