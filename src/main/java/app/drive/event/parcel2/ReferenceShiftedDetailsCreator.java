package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.ReferenceShiftedDetails;

/**
 * Ids 1 to 5 hold id, oldName, newName, oldIndex and newIndex, matching the constructor's argument
 * order.
 */
public class ReferenceShiftedDetailsCreator implements Parcelable.Creator {
    public static void writeReferenceShiftedDetails(ReferenceShiftedDetails details, Parcel out) {

        int headerStart = b_2.a(out);
        b_2.b(out, 1, details.b);
        b_2.a(out, 2, details.c_4, false);
        b_2.a(out, 3, details.d, false);
        // Id 4 holds e and id 5 holds f, read back as oldIndex and newIndex. Swapping the ids
        // would swap the two indexes.
        b_2.b(out, 4, details.e);
        b_2.b(out, 5, details.f);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        // The locals are declared in a different order from the ids, so check cases 4 and 5
        // against the writer rather than the declaration order.
        String oldName = null;
        String newName = null;
        int newIndex = 0;
        int id = 0;
        int oldIndex = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = a_2.h(in, header);
                    break;
                case 2:
                    oldName = a_2.o(in, header);
                    break;
                case 3:
                    newName = a_2.o(in, header);
                    break;
                case 4:
                    oldIndex = a_2.h(in, header);
                    break;
                case 5:
                    newIndex = a_2.h(in, header);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        // The loop stops at size, so any other end position means the last read overran it.
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        return new ReferenceShiftedDetails(id, oldName, newName, oldIndex, newIndex);
    }

    @Override
    public Object[] newArray(int size) {
        return new ReferenceShiftedDetails[size];
    }
}
