/*
 * Serializes an ai as five tagged fields, two ints, a string, a byte array and a second string,
 * under ids 1 to 5, then rebuilds it from that layout. Four of the values come from accessor calls
 * and only the first from a field. The wire order is therefore set by the id numbers, not by which
 * accessor supplies each value. Absent fields decode as 0 or null, and unknown ids are skipped.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.ai;

public class MessageCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(ai message, android.os.Parcel parcel) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, message.b);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 2, message.c());
        app.gms.parcel.MapHelper.writeString(parcel, 3, message.b(), false);
        // The payload bytes go under id 4, and readByteArray reads them back into data.
        app.gms.parcel.MapHelper.writeByteArray(parcel, 4, message.a(), false);
        app.gms.parcel.MapHelper.writeString(parcel, 5, message.d(), false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        String otherText = null;
        String text = null;
        byte[] data = null;
        int value = 0;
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
                    text = app.gms.parcel.ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 4:
                    // A missing field 4 leaves data null, not an empty array.
                    data = app.gms.parcel.ParcelReader.readByteArray(parcel, fieldHeader);
                    break;
                case 5:
                    otherText = app.gms.parcel.ParcelReader.readString(parcel, fieldHeader);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            // Order is version, the int from id 2, text from id 3, the bytes from id 4, then
            // otherText from id 5.
            return new ai(version, value, text, data, otherText);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new ai[size];
    }
}
