/*
 * Moves a SessionReadResult through a Parcel. write puts a list of sessions at id 1, a second
 * parcelable list at id 2, a Status at id 3 and the version code at id 1000. createFromParcel
 * decodes those ids in whatever order they arrive, skipping others, before building the result. A
 * field that never appears leaves its list or status null and the version code 0.
 */
package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.android.gms.common.api.Status;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.q;
import com.google.android.gms.fitness.result.SessionReadResult;

import java.util.ArrayList;

public class SessionReadResultCreator implements Parcelable.Creator<SessionReadResult> {
    public static void write(
        SessionReadResult sessionReadResult,
        Parcel parcel,
        int flags
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelableList(parcel, 1, sessionReadResult.a(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, sessionReadResult.c());
        // Id 2 is decoded with q.CREATOR, so the list written here must hold elements that creator
        // can read.
        MapHelper.writeParcelableList(parcel, 2, sessionReadResult.d(), false);
        MapHelper.writeParcelable(parcel, 3, sessionReadResult.b(), flags, false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public SessionReadResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList sessions = null;
        int versionCode = 0;
        ArrayList secondList = null;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    // Session.CREATOR rebuilds each element of id 1; the reader relies on the
                    // writer using a parcelable list for this id.
                    sessions = ParcelReader.readTypedList(parcel, header, Session.CREATOR);
                    continue;
                }
                case 2: {
                    secondList = ParcelReader.readTypedList(parcel, header, q.CREATOR);
                    continue;
                }
                case 3: {
                    status = ParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = ParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            // Throwing here rather than returning keeps a result built from a misaligned parcel
            // from reaching callers.
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        return new SessionReadResult(versionCode, sessions, secondList, status);
    }

    @Override
    public SessionReadResult[] newArray(int size) {
        return new SessionReadResult[size];
    }
}
