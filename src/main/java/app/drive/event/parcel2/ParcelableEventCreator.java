package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.ObjectChangedDetails;
import com.google.android.gms.drive.realtime.internal.event.ParcelableEvent;
import com.google.android.gms.drive.realtime.internal.event.ReferenceShiftedDetails;
import com.google.android.gms.drive.realtime.internal.event.TextDeletedDetails;
import com.google.android.gms.drive.realtime.internal.event.TextInsertedDetails;
import com.google.android.gms.drive.realtime.internal.event.ValueChangedDetails;
import com.google.android.gms.drive.realtime.internal.event.ValuesAddedDetails;
import com.google.android.gms.drive.realtime.internal.event.ValuesRemovedDetails;
import com.google.android.gms.drive.realtime.internal.event.ValuesSetDetails;

import java.util.ArrayList;

/**
 * An event holds common fields under ids 1 to 7 and one nested detail object per change kind under
 * ids 8 to 15.
 */
public class ParcelableEventCreator implements Parcelable.Creator {
    /**
     * flags is passed unchanged to every nested detail write from id 8 on.
     */
    public static void writeParcelableEvent(ParcelableEvent event, Parcel out, int flags) {

        int headerStart = b_2.a(out);
        b_2.b(out, 1, event.b);
        b_2.a(out, 2, event.c_4, false);
        b_2.a(out, 3, event.d, false);
        b_2.a(out, 4, event.e, false);
        b_2.a(out, 5, event.f);
        b_2.a(out, 6, event.g, false);
        b_2.a(out, 7, event.h, false);
        // Ids 8 to 15 each hold a different detail type, and the reader chooses the CREATOR by id.
        // Moving a detail to another id would decode it with the wrong creator.
        b_2.a(out, 8, event.i, flags, false);
        b_2.a(out, 9, event.j, flags, false);
        b_2.a(out, 10, event.k, flags, false);
        b_2.a(out, 11, event.l, flags, false);
        b_2.a(out, 12, event.m, flags, false);
        b_2.a(out, 13, event.n, flags, false);
        b_2.a(out, 14, event.o, flags, false);
        b_2.a(out, 15, event.p, flags, false);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        int type = 0;
        String userId = null;
        String sessionId = null;
        ArrayList<String> ids = null;
        boolean isLocal = false;
        String name = null;
        String key = null;
        // Every detail starts null and is set only when its id appears. The constructor therefore
        // gets null for each change kind the parcel does not carry.
        TextInsertedDetails textInserted = null;
        TextDeletedDetails textDeleted = null;
        ValuesAddedDetails valuesAdded = null;
        ValuesRemovedDetails valuesRemoved = null;
        ValuesSetDetails valuesSet = null;
        ValueChangedDetails valueChanged = null;
        ReferenceShiftedDetails referenceShifted = null;
        ObjectChangedDetails objectChanged = null;
        // Ids may come in any order, and an id outside 1 to 15 goes to the default branch.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    type = a_2.h(in, header);
                    break;
                case 2:
                    userId = a_2.o(in, header);
                    break;
                case 3:
                    sessionId = a_2.o(in, header);
                    break;
                case 4:
                    ids = a_2.b(in, header);
                    break;
                case 5:
                    isLocal = a_2.f(in, header);
                    break;
                case 6:
                    name = a_2.o(in, header);
                    break;
                case 7:
                    key = a_2.o(in, header);
                    break;
                case 8:
                    textInserted = a_2.a(in, header, TextInsertedDetails.CREATOR);
                    break;
                case 9:
                    textDeleted = a_2.a(in, header, TextDeletedDetails.CREATOR);
                    break;
                case 10:
                    valuesAdded = a_2.a(in, header, ValuesAddedDetails.CREATOR);
                    break;
                case 11:
                    valuesRemoved = a_2.a(in, header, ValuesRemovedDetails.CREATOR);
                    break;
                case 12:
                    valuesSet = a_2.a(in, header, ValuesSetDetails.CREATOR);
                    break;
                case 13:
                    valueChanged = a_2.a(in, header, ValueChangedDetails.CREATOR);
                    break;
                case 14:
                    referenceShifted = a_2.a(in, header, ReferenceShiftedDetails.CREATOR);
                    break;
                case 15:
                    objectChanged = a_2.a(in, header, ObjectChangedDetails.CREATOR);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        // An end position other than size means the last field read past the allowed end.
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        // The arguments follow field ids 1 to 15 in order.
        return new ParcelableEvent(type, userId, sessionId, ids, isLocal, name, key, textInserted, textDeleted, valuesAdded, valuesRemoved, valuesSet, valueChanged, referenceShifted, objectChanged);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableEvent[size];
    }
}
