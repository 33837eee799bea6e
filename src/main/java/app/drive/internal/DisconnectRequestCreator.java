package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.internal.DisconnectRequest;

/**
 * SafeParcel creator for DisconnectRequest, whose only field is the int at id 1.
 */
public class DisconnectRequestCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new DisconnectRequest[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int dataSize = SafeParcelReader.validateObjectHeader(parcel);
        // Zero when id 1 is absent.
        int i = 0;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            if ((65535 & header) == 1) {
                i = SafeParcelReader.readInt(parcel, header);
                continue;
            }
            // Every other id is skipped, so only id 1 affects the result.
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        if (parcel.dataPosition() != dataSize) {
            throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        return new DisconnectRequest(i);
    }

    /**
     * No flags parameter: an int field has no nested parcelables to pass them to.
     */
    public static void write(DisconnectRequest disconnectReq, Parcel parcel) {
        int pos = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, disconnectReq.b);
        SafeParcelWriter.finishObjectHeader(parcel, pos);
    }
}
