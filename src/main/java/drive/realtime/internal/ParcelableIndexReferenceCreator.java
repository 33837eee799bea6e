package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.ParcelableIndexReference;

/**
 * Ids 1 to 4 hold index, key, count and reversed. The writer and reader must agree on each id.
 */
public class ParcelableIndexReferenceCreator implements Parcelable.Creator {
    public static void writeParcelableIndexReference(ParcelableIndexReference reference, Parcel out) {

        int headerStart = b_2.a(out);
        b_2.b(out, 1, reference.b);
        b_2.a(out, 2, reference.c_4, false);
        b_2.b(out, 3, reference.d);
        b_2.a(out, 4, reference.e);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        String key = null;
        // count and index both start at 0, so a parcel missing field 1 or 3 reads the same as one
        // holding 0.
        int count = 0;
        int index = 0;
        boolean reversed = false;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    index = a_2.h(in, header);
                    break;
                case 2:
                    key = a_2.o(in, header);
                    break;
                case 3:
                    count = a_2.h(in, header);
                    break;
                case 4:
                    reversed = a_2.f(in, header);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        // Argument order follows the field ids, not the order the locals were declared.
        return new ParcelableIndexReference(index, key, count, reversed);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableIndexReference[size];
    }
}
