/*
 * Serializes an ab as two ints plus a nested al parcelable, and rebuilds it from the same tagged
 * layout. The write side takes the caller's flags and forwards them to the nested write. The read
 * side decodes field 3 through al.CREATOR, so the layout of al governs those bytes.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.ab;

public class ChannelPayloadCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(ab payload, android.os.Parcel parcel, int flags) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, payload.b);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 2, payload.c_4);
        app.gms.parcel.MapHelper.writeParcelable(parcel, 3, payload.d, flags, false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        int value = 0;
        // Stays null if field 3 is absent, and is handed to the ab constructor as is.
        com.google.android.gms.wearable.internal.al info = null;
        int version = 0;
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
                    info = app.gms.parcel.ParcelReader.readParcelable(parcel, fieldHeader, com.google.android.gms.wearable.internal.al.CREATOR);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        // A mismatch after the loop means a field was read beyond the end the header announced;
        // the exception message carries that end value.
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            return new ab(version, value, info);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new ab[size];
    }
}
