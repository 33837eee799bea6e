/*
 * Converts a BeginCompoundOperationRequest to and from a Parcel as four tagged fields: an int, two
 * booleans and a string. Both directions use ids 1 to 4. The reader fills locals by id and then
 * passes them to the constructor in id order.
 */
package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.BeginCompoundOperationRequest;

public class BeginCompoundOperationRequestCreator implements Parcelable.Creator {
    public static void writeBeginCompoundOperationRequest(BeginCompoundOperationRequest request, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, request.b);
        MapHelper.writeBoolean(out, 2, request.c_4);
        MapHelper.writeString(out, 3, request.d, false);
        MapHelper.writeBoolean(out, 4, request.e);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        boolean autoCommit = false;
        // Unlike the other defaults, flag starts true, so a parcel without field 4 yields true for
        // it, while a missing field 2 yields false.
        boolean flag = true;
        String label = null;
        int id = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = ParcelReader.readInt(in, header);
                    break;
                // Fields 2 and 4 are both booleans, so mixing up their ids would still parse but
                // swap the two values.
                case 2:
                    autoCommit = ParcelReader.readBoolean(in, header);
                    break;
                case 3:
                    label = ParcelReader.readString(in, header);
                    break;
                case 4:
                    flag = ParcelReader.readBoolean(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // A mismatch reaches the throw only when a read crossed size, since the loop stops at or
        // past it.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new BeginCompoundOperationRequest(id, autoCommit, label, flag);
    }

    @Override
    public Object[] newArray(int size) {
        return new BeginCompoundOperationRequest[size];
    }
}
