/*
 * Moves a z whose third field is a ParcelFileDescriptor through a parcel as tagged fields 1 to 3.
 * Writing forwards the caller's flags to the nested parcelable write. Reading rebuilds the
 * descriptor with the platform's ParcelFileDescriptor.CREATOR. Missing fields stay 0 or null, and
 * unknown ids are skipped.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.z;

public class FdPayloadCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(z payload, android.os.Parcel parcel, int flags) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, payload.b);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 2, payload.c_4);
        // If these flags reach ParcelFileDescriptor.writeToParcel, PARCELABLE_WRITE_RETURN_VALUE
        // makes the platform close the descriptor after writing it.
        app.gms.parcel.MapHelper.writeParcelable(parcel, 3, payload.d, flags, false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        // Null when field 3 is absent, so the resulting z may carry no descriptor.
        android.os.ParcelFileDescriptor descriptor = null;
        int version = 0;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            switch ((65535 & fieldHeader)) {
                case 1:
                    version = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    value = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    descriptor = app.gms.parcel.ParcelReader.readParcelable(parcel, fieldHeader, android.os.ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        // Reaching here with a different position means the last field overran end; the exception
        // reports that end value.
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            return new z(version, value, descriptor);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new z[size];
    }
}
