/*
 * Converts a ParcelableEvent to and from a Parcel as fifteen tagged fields with ids 1 to 15: an
 * int, strings, a string list, a boolean and eight nested detail objects. The writer and
 * createFromParcel must agree on each id and its type. The reader fills locals by id in whatever
 * order the fields arrive, then hands them to the constructor in a fixed order. Each nested detail
 * is read through its own class's CREATOR, so its layout is defined with that class.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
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

public class ParcelableEventCreator implements Parcelable.Creator {
    /**
     * flags is passed only to the nested writeParcelable calls for fields 8 to 15, not to the
     * scalar or string fields.
     */
    public static void writeParcelableEvent(ParcelableEvent event, Parcel out, int flags) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, event.b);
        // Fields 2, 3, 6 and 7 are all strings, so swapping ids between them would still compile
        // and parse but put values in the wrong constructor slots.
        MapHelper.writeString(out, 2, event.c_4, false);
        MapHelper.writeString(out, 3, event.d, false);
        MapHelper.writeStringList(out, 4, event.e, false);
        MapHelper.writeBoolean(out, 5, event.f);
        MapHelper.writeString(out, 6, event.g, false);
        MapHelper.writeString(out, 7, event.h, false);
        // Fields 8 to 15 each carry one kind of nested detail, and the reader picks the CREATOR by
        // id, so these ids must line up with the case labels below.
        MapHelper.writeParcelable(out, 8, event.i, flags, false);
        MapHelper.writeParcelable(out, 9, event.j, flags, false);
        MapHelper.writeParcelable(out, 10, event.k, flags, false);
        MapHelper.writeParcelable(out, 11, event.l, flags, false);
        MapHelper.writeParcelable(out, 12, event.m, flags, false);
        MapHelper.writeParcelable(out, 13, event.n, flags, false);
        MapHelper.writeParcelable(out, 14, event.o, flags, false);
        MapHelper.writeParcelable(out, 15, event.p, flags, false);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // size is compared with dataPosition(), so it acts as the absolute end offset of this
        // object, not as a length.
        int size = ParcelReader.validateObjectHeader(in);
        // A field that is absent from the parcel keeps its default of 0, null or false, so a
        // parcel holding only field 1 yields an event whose detail objects are all null.
        int type = 0;
        String userId = null;
        String sessionId = null;
        ArrayList<String> ids = null;
        boolean isLocal = false;
        String name = null;
        String key = null;
        TextInsertedDetails textInserted = null;
        TextDeletedDetails textDeleted = null;
        ValuesAddedDetails valuesAdded = null;
        ValuesRemovedDetails valuesRemoved = null;
        ValuesSetDetails valuesSet = null;
        ValueChangedDetails valueChanged = null;
        ReferenceShiftedDetails referenceShifted = null;
        ObjectChangedDetails objectChanged = null;
        // If a field id appears twice, the later value overwrites the earlier one, since each case
        // simply assigns.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    type = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    userId = ParcelReader.readString(in, header);
                    break;
                case 3:
                    sessionId = ParcelReader.readString(in, header);
                    break;
                case 4:
                    ids = ParcelReader.readStringList(in, header);
                    break;
                case 5:
                    isLocal = ParcelReader.readBoolean(in, header);
                    break;
                case 6:
                    name = ParcelReader.readString(in, header);
                    break;
                case 7:
                    key = ParcelReader.readString(in, header);
                    break;
                case 8:
                    textInserted = ParcelReader.readParcelable(in, header, TextInsertedDetails.CREATOR);
                    break;
                case 9:
                    textDeleted = ParcelReader.readParcelable(in, header, TextDeletedDetails.CREATOR);
                    break;
                case 10:
                    valuesAdded = ParcelReader.readParcelable(in, header, ValuesAddedDetails.CREATOR);
                    break;
                case 11:
                    valuesRemoved = ParcelReader.readParcelable(in, header, ValuesRemovedDetails.CREATOR);
                    break;
                case 12:
                    valuesSet = ParcelReader.readParcelable(in, header, ValuesSetDetails.CREATOR);
                    break;
                case 13:
                    valueChanged = ParcelReader.readParcelable(in, header, ValueChangedDetails.CREATOR);
                    break;
                case 14:
                    referenceShifted = ParcelReader.readParcelable(in, header, ReferenceShiftedDetails.CREATOR);
                    break;
                case 15:
                    objectChanged = ParcelReader.readParcelable(in, header, ObjectChangedDetails.CREATOR);
                    break;
                // Ids outside 1 to 15 are passed to skipUnknownField instead of raising an error
                // in this switch.
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // Because the loop exits once dataPosition() is at or beyond size, this only throws when
        // the last field read overran the end.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        // The arguments follow field ids 1 to 15 in order, matching the writer's sequence.
        return new ParcelableEvent(type, userId, sessionId, ids, isLocal, name, key, textInserted, textDeleted, valuesAdded, valuesRemoved, valuesSet, valueChanged, referenceShifted, objectChanged);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableEvent[size];
    }
}
