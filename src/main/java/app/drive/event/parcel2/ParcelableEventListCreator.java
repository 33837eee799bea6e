/*
 * Converts a ParcelableEventList to and from a Parcel as five tagged fields: an int, a list of
 * ParcelableEvent, a DataHolder, a boolean and a string list. The event list is decoded element by
 * element with ParcelableEvent's CREATOR, so each element follows that class's layout. The reader
 * then builds the list object from the five values.
 */
package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.realtime.internal.event.ParcelableEvent;
import com.google.android.gms.drive.realtime.internal.event.ParcelableEventList;

import java.util.ArrayList;

public class ParcelableEventListCreator implements Parcelable.Creator {
    public static void writeParcelableEventList(ParcelableEventList list, Parcel out, int flags) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, list.b);
        // Field 2 is written without flags while field 3 receives them. On the reading side, field
        // 2 is paired with readTypedList and field 3 with readParcelable.
        MapHelper.writeParcelableList(out, 2, list.c_4, false);
        MapHelper.writeParcelable(out, 3, list.d, flags, false);
        MapHelper.writeBoolean(out, 4, list.e);
        MapHelper.writeStringList(out, 5, list.f, false);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        int version = 0;
        ArrayList<ParcelableEvent> events = null;
        DataHolder holder = null;
        // An absent field 4 leaves flag false, and an absent list field stays null rather than
        // becoming an empty list.
        boolean flag = false;
        ArrayList<String> ids = null;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    version = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    events = ParcelReader.readTypedList(in, header, ParcelableEvent.CREATOR);
                    break;
                case 3:
                    holder = ParcelReader.readParcelable(in, header, DataHolder.CREATOR);
                    break;
                case 4:
                    flag = ParcelReader.readBoolean(in, header);
                    break;
                case 5:
                    ids = ParcelReader.readStringList(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // Only a position past size reaches the throw, since the loop stops as soon as the
        // position is at or beyond it.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new ParcelableEventList(version, events, holder, flag, ids);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableEventList[size];
    }
}
