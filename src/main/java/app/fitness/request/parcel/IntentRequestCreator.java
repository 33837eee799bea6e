/*
 * Creator for request type q, which carries a binder at id 1, an int at id 1000 and a
 * PendingIntent at id 2. Fields go out between beginHeader and finishHeader and are read back by
 * id until the end offset, skipping unknown ids.
 */
package app.fitness.request.parcel;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class IntentRequestCreator implements Parcelable.Creator<com.google.android.gms.fitness.request.q>
{
    public static void write(com.google.android.gms.fitness.request.q dst, Parcel parcel, int i) {
        int head = MapHelper.beginHeader(parcel);
        // The binder is written with writeBinder rather than as a parcelable, and createFromParcel
        // reads it with readBinder, so the two calls must stay paired on id 1.
        MapHelper.writeBinder(parcel, 1, dst.c(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.a());
        MapHelper.writeParcelable(parcel, 2, dst.b(), i, false);
        MapHelper.finishHeader(parcel, head);
    }

    @Override public com.google.android.gms.fitness.request.q createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        int version = 0;
        IBinder callback = null;
        PendingIntent intent = null;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    callback = ParcelReader.readBinder(src, header);
                    break;
                case 2:
                    intent = ParcelReader.readParcelable(src, header, PendingIntent.CREATOR);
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

        // The values go to the q constructor in the order version, binder, intent; missing fields
        // arrive as 0 or null.
        return new com.google.android.gms.fitness.request.q(version, callback, intent);
    }

    @Override
    public com.google.android.gms.fitness.request.q[] newArray(int i) {
        return new com.google.android.gms.fitness.request.q[i];
    }
}
