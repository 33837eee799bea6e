package app.drive.event.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.event.ObjectChangedDetails;

/**
 * Three int fields with ids 1 to 3 carry id, index and count.
 */
public class ObjectChangedDetailsCreator implements Parcelable.Creator {
    public static void writeObjectChangedDetails(ObjectChangedDetails details, Parcel out) {

        int headerStart = b_2.a(out);
        // Each int carries its own id, so reordering these lines does not affect the reader, but
        // changing an id does.
        b_2.b(out, 1, details.b);
        b_2.b(out, 2, details.c_4);
        b_2.b(out, 3, details.d);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        int id = 0;
        int index = 0;
        int count = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = a_2.h(in, header);
                    break;
                case 2:
                    index = a_2.h(in, header);
                    break;
                case 3:
                    count = a_2.h(in, header);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        // Any id missing from the parcel arrives here as 0.
        return new ObjectChangedDetails(id, index, count);
    }

    @Override
    public Object[] newArray(int size) {
        return new ObjectChangedDetails[size];
    }
}
