/*
 * Writes an ap as two ints and an m parcelable under ids 1 to 3, and reads it back from that
 * tagged form. Field 3 is decoded with m.CREATOR, so the bytes of that field follow the layout of
 * m. Any field missing on read keeps its default: 0 for the ints and null for the item.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.ap;

public class ConnectedNodeCreator implements android.os.Parcelable.Creator {

    /**
     * The caller's flags are forwarded to the nested write of node.d; the ids used here must stay
     * in step with the cases in createFromParcel.
     */
    public static void writeToParcel(ap node, android.os.Parcel parcel, int flags) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, node.b);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 2, node.c_4);
        app.gms.parcel.MapHelper.writeParcelable(parcel, 3, node.d, flags, false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        com.google.android.gms.wearable.internal.m item = null;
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
                    item = app.gms.parcel.ParcelReader.readParcelable(parcel, fieldHeader, com.google.android.gms.wearable.internal.m.CREATOR);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            // Arguments go in id order: field 1, field 2, then the nested item.
            return new ap(version, value, item);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new ap[size];
    }
}
