package app.fitness.request.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fitness.request.u;

/**
 * Creator for u, whose two fields are a PendingIntent at id 1 and the version code at id 1000.
 */
public class PendingIntentRequestCreator2 implements Parcelable.Creator<u> {
    public static void write(
        u request,
        Parcel parcel,
        int flags
    ) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // flags are handed on to the nested PendingIntent's own write.
        SafeParcelWriter.writeParcelable(parcel, 1, request.b(), flags, false);
        SafeParcelWriter.writeInt(parcel, 1000, request.a());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public u createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    // The nested object is read through PendingIntent.CREATOR, within the size its
                    // field header gives.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            // Only case 1000 reaches this line, since every other case ends in continue.
            versionCode = SafeParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // If field 1 is absent, u is built with a null PendingIntent.
        return new u(versionCode, pendingIntent);
    }

    @Override
    public u[] newArray(int size) {
        return new u[size];
    }
}
