package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.q;
import com.google.android.gms.fitness.result.SessionReadResult;

import java.util.ArrayList;

/**
 * Creator for SessionReadResult: a Session list at id 1, a list of q at id 2, a Status at id 3 and
 * the version code at id 1000.
 */
public class SessionReadResultCreator implements Parcelable.Creator<SessionReadResult> {
    public static void write(
        SessionReadResult sessionReadResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // a() must stay a Session list at id 1 and d() a q list at id 2, to match the CREATORs the
        // reader uses for those ids.
        SafeParcelWriter.writeTypedList(parcel, 1, sessionReadResult.a(), false);
        SafeParcelWriter.writeInt(parcel, 1000, sessionReadResult.c());
        SafeParcelWriter.writeTypedList(parcel, 2, sessionReadResult.d(), false);
        SafeParcelWriter.writeParcelable(parcel, 3, sessionReadResult.b(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public SessionReadResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList sessions = null;
        int versionCode = 0;
        ArrayList secondList = null;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    sessions = SafeParcelReader.createTypedList(parcel, header, Session.CREATOR);
                    continue;
                }
                case 2: {
                    // Each element is rebuilt by q.CREATOR, and the list stays null if id 2 never
                    // appears.
                    secondList = SafeParcelReader.createTypedList(parcel, header, q.CREATOR);
                    continue;
                }
                case 3: {
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            // This line is reached only through case 1000, since every other case continues.
            versionCode = SafeParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            // A position beyond end means the last field overran the object, so the parse fails.
            throw new SafeParcelReader.ParseException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // The constructor takes the version code, then the id 1 list, the id 2 list and the id 3
        // status, in that order.
        return new SessionReadResult(versionCode, sessions, secondList, status);
    }

    @Override
    public SessionReadResult[] newArray(int size) {
        return new SessionReadResult[size];
    }
}
