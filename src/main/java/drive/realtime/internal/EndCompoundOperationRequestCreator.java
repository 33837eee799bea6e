/*
 * Converts an EndCompoundOperationRequest to and from a Parcel as a single tagged int under id 1.
 * The writer wraps it in a header, and the reader rebuilds the object from that one value.
 */
package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.EndCompoundOperationRequest;

public class EndCompoundOperationRequestCreator implements Parcelable.Creator {
    public static void writeEndCompoundOperationRequest(EndCompoundOperationRequest request, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, request.b);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        // If the parcel carries no field 1, id stays 0.
        int id = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    id = ParcelReader.readInt(in, header);
                    break;
                // Any other id is passed to skipUnknownField rather than causing an error in this
                // switch.
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // The loop ends at or past size, so this throws only on an overrun.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new EndCompoundOperationRequest(id);
    }

    @Override
    public Object[] newArray(int size) {
        return new EndCompoundOperationRequest[size];
    }
}
