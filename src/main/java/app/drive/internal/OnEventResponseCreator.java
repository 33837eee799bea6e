/*
 * Converts an OnEventResponse to and from a Parcel using fields 1, 2, 3 and 5: two ints, a nested
 * ChangeEvent and a nested CompletionEvent. write emits these four inside a header pair, and
 * createFromParcel routes each header by its low 16 bits. Number 4 is neither written nor read
 * here.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.internal.OnEventResponse;

public class OnEventResponseCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new OnEventResponse[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // dataSize bounds the loop; fields are read until the position reaches it.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        // Both event locals start null; either stays null when its field is missing from the
        // parcel.
        ChangeEvent changeEvent = null;
        int versionCode = 0;
        int eventType = 0;
        CompletionEvent completionEvent = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Header bits are masked to the field number; for example, 0x00200005 gives 5 and is
            // decoded through CompletionEvent.CREATOR.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    eventType = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    changeEvent = ParcelReader.readParcelable(parcel, header, ChangeEvent.CREATOR);
                    continue;
                }
                case 5: {
                    completionEvent = ParcelReader.readParcelable(parcel, header, CompletionEvent.CREATOR);
                    continue;
                }
                default: {
                    // Any number without a case, 4 included, is skipped.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // A read ending beyond dataSize throws ParcelOverreadException.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // eventType comes from field 2 and is 0 when that field is missing.
        return new OnEventResponse(versionCode, eventType, changeEvent, completionEvent);
    }

    public static void write(OnEventResponse onEventResp, Parcel parcel, int flags) {
        // The fields are written as 1, 2, 3 and 5, matching the cases in createFromParcel.
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, onEventResp.b);
        MapHelper.writeIntWithHeader(parcel, 2, onEventResp.c_4);
        MapHelper.writeParcelable(parcel, 3, onEventResp.d, flags, false);
        MapHelper.writeParcelable(parcel, 5, onEventResp.e, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }
}
