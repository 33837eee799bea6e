package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.w;

/**
 * Creator for w, which holds one Session at id 1 plus the version code at id 1000.
 */
public class SessionRequestCreator implements Parcelable.Creator<w> {
    public static void write(
        w request,
        Parcel parcel,
        int flags
    ) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 1000 can be written between the other fields because the reader matches on ids,
        // not on order.
        SafeParcelWriter.writeParcelable(parcel, 1, request.a(), flags, false);
        SafeParcelWriter.writeInt(parcel, 1000, request.b());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public w createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        Session session = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    session = SafeParcelReader.createParcelable(parcel, header, Session.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = SafeParcelReader.readInt(parcel, header);
        }
        // A position past end means a field overran this object's size, so parsing fails instead
        // of running into whatever follows.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // A missing field 1 gives a null session, and a missing field 1000 gives version code 0.
        return new w(versionCode, session);
    }

    @Override
    public w[] newArray(int size) {
        return new w[size];
    }
}
