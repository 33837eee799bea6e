package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.BeginCompoundOperationRequest;

/**
 * Field ids 1 to 4 map to id, autoCommit, label and flag, in the constructor's argument order.
 */
public class BeginCompoundOperationRequestCreator implements Parcelable.Creator {
    public static void writeBeginCompoundOperationRequest(BeginCompoundOperationRequest request, Parcel out) {

        int headerStart = b_2.a(out);
        b_2.b(out, 1, request.b);
        b_2.a(out, 2, request.c_4);
        b_2.a(out, 3, request.d, false);
        b_2.a(out, 4, request.e);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        boolean autoCommit = false;
        // This starts as true, unlike the other locals, so a parcel without field 4 still yields
        // flag true.
        boolean flag = true;
        String label = null;
        int id = 0;
        // Fields may arrive in any order, and a repeated id keeps the last value read.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = a_2.h(in, header);
                    break;
                case 2:
                    autoCommit = a_2.f(in, header);
                    break;
                case 3:
                    label = a_2.o(in, header);
                    break;
                case 4:
                    flag = a_2.f(in, header);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        // Ending anywhere but size means a field read past the allowed end.
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        return new BeginCompoundOperationRequest(id, autoCommit, label, flag);
    }

    @Override
    public Object[] newArray(int size) {
        return new BeginCompoundOperationRequest[size];
    }
}
