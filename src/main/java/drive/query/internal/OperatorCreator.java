package drive.query.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.query.internal.Operator;

/**
 * Writes and reads Operator as id-tagged fields. Every id written in writeOperator needs a
 * matching case in createFromParcel.
 */
public class OperatorCreator implements Parcelable.Creator {
    public static void writeOperator(Operator operator, Parcel out) {

        int headerStart = b_2.a(out);
        // Id 1000 holds c_4, which is read back as the version. Id 1 holds the value string.
        b_2.b(out, 1_000, operator.c_4);
        b_2.a(out, 1, operator.b, false);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        int version = 0;
        String value = null;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    value = a_2.o(in, header);
                    break;
                case 1_000:
                    version = a_2.h(in, header);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        // The loop stops once the position reaches size, so any other end position means the last
        // field ran past it. For example, size 40 with the position at 44 throws.
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        return new Operator(version, value);
    }

    @Override
    public Object[] newArray(int size) {
        return new Operator[size];
    }
}
